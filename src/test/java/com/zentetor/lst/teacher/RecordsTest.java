package com.zentetor.lst.teacher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.control.SectionListView;
import com.dorravik.control.WeekView;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.RecordDetailActivity;
import com.zentetor.lst.common.ui.control.ExPercentView;
import com.zentetor.lst.teacher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The 记录 tab's columns over the stand-in's records (32 gate records, 8 a day over 05/06..05/09;
 * 24 late returns, 3 or 4 a day over 05/03..05/09; 10 not returned). The screen is tall enough for
 * every loaded row to be laid out.
 */
@Config(qualifiers = "w360dp-h9000dp")
public class RecordsTest extends JobTestBase {
    static final String kFirstGatePage = "2024/05/09=8 2024/05/08=8 2024/05/07=4";

    /** Job 7, and the day grouping across pages: 05/07 runs across the page break and stays one section. */
    @Test
    public void passRecordsPageLoadMoreAndRefresh() {
        MainActivity main = loginToMain("t1001", "123456");
        SectionListView list = shown(main, kFirstGatePage);
        assertEquals("黄强", texts(list).get(2));
        list.onLoadMore();
        shown(main, "2024/05/09=8 2024/05/08=8 2024/05/07=8 2024/05/06=8");
        list.onRefresh();
        shown(main, kFirstGatePage);
        // the page's week view, built in code, shows the week of a date: 2026-12-16 is a Wednesday
        WeekView week = new WeekView(main);
        week.setDate(2026, 11, 16);
        assertEquals("13", ((TextView) week.findViewById(com.dorravik.control.R.id.week_view_day)).getText().toString());
        // the page's ads stop turning once their view has left the closed screen
        View adView = main.findViewById(R.id.adView);
        ViewPager ads = adView.findViewById(R.id.view_pager);
        ((ViewGroup) adView.getParent()).removeView(adView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, ads.getCurrentItem());
    }

    /** Job 8: the row's own fields and photo with the class and verification results of record/gate/31. */
    @Test
    public void passRecordDetail() {
        MainActivity main = loginToMain("t1001", "123456");
        SectionListView list = shown(main, kFirstGatePage);
        ListView rows = list.getChildAt(1).findViewById(
                com.dorravik.control.richlistview.R.id.bob_rich_list_section_view_content);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        RecordDetailActivity detail = next(main, RecordDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("班级：计科1601"));
        assertTrue(texts(screen).containsAll(List.of("通过", "张伟", "时间：2024-05-09 20:30",
                "通道：尚志苑A栋", "人脸图片对比结果：匹配", "通道授权验证结果：已授权", "91%")));
        // the snapshot that the stand-in serves is downloaded and shown
        ImageView photo = detail.findViewById(R.id.new_photo);
        waitFor(() -> photo.getDrawable() != null);
        // a rate below 100 after 100 shows the circle and its label again
        ExPercentView rate = detail.findViewById(R.id.faceVerify);
        rate.setPercent(100);
        assertEquals(List.of("通过"), texts(rate));
        rate.setPercent(45.8f);
        assertEquals(List.of("45%"), texts(rate));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.circle).getVisibility());
    }

    /** Job 9: late returns by day; 05/04 runs across the page break and stays one section. */
    @Test
    public void lateReturnsLoadMoreAndRefresh() throws Exception {
        MainActivity main = loginToMain("t1001", "123456");
        shown(main, kFirstGatePage);
        tap(main, "晚归记录");
        String first = "2024/05/09=3 2024/05/08=4 2024/05/07=3 2024/05/06=4 2024/05/05=3 2024/05/04=3";
        SectionListView list = shown(main, first);
        assertTrue(texts(list).containsAll(List.of("刘洋", "计科1602", "最后通行时间：2024-05-09 23:24")));
        // a page asked for before a refresh and answered after it is not added to the new list
        try (ServerSocket late = new ServerSocket(0)) {
            CountDownLatch answer = lateAnswer(late, "{\"records\": [{\"name\": \"刘洋\", \"gate\": \"东门\","
                    + " \"exceptionTime\": \"2024-05-01 23:00\", \"time\": \"2024-05-01 23:00\"}]}");
            Command.kServerAddress = "http://127.0.0.1:" + late.getLocalPort() + "/app/";
            list.onLoadMore();
            Command.kServerAddress = "http://127.0.0.1:" + server.port() + "/app/";
            list.onRefresh();
            shown(main, first);
            answer.countDown();
            VerifyTest.idleFor(500);
            assertEquals(first, days(list));
        }
        list.onLoadMore();
        shown(main, first.substring(0, first.length() - 1) + "4 2024/05/03=3");
        list.onRefresh();
        shown(main, first);
    }

    /** Job 10. */
    @Test
    public void notReturned() {
        MainActivity main = loginToMain("t1001", "123456");
        shown(main, kFirstGatePage);
        tap(main, "未归记录");
        SectionListView list = shown(main, "2024/05/09=2 2024/05/08=3 2024/05/07=2 2024/05/06=3");
        assertTrue(texts(list).containsAll(List.of("杨磊", "最后通行时间：2024-05-09 18:25", "通道：东门")));
    }

    /** Takes one request on the socket and answers it 200 with the body once the returned latch is counted down. */
    static CountDownLatch lateAnswer(ServerSocket socket, String body) {
        CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> {
            try (Socket s = socket.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
                int length = 0;
                for (String line; !(line = request.readLine()).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                request.skip(length);
                release.await();
                byte[] bytes = body.getBytes(UTF_8);
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(UTF_8));
                s.getOutputStream().write(bytes);
            } catch (IOException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }).start();
        return release;
    }

    /** Waits until the shown record list reads as the given days, then returns it. */
    static SectionListView shown(Activity main, String days) {
        waitFor(() -> main.findViewById(R.id.data) != null && days(main.findViewById(R.id.data)).equals(days));
        return main.findViewById(R.id.data);
    }

    /** The list as its day headers, each with the number of rows under it: "2024/05/09=8 2024/05/08=3". */
    static String days(View list) {
        List<String> out = new ArrayList<>();
        for (String text : texts(list)) {
            if (text.matches("\\d{4}/\\d\\d/\\d\\d")) {
                out.add(text + "=0");
            } else if (text.startsWith("通道：")) {
                String day = out.remove(out.size() - 1);
                out.add(day.substring(0, 11) + (Integer.parseInt(day.substring(11)) + 1));
            }
        }
        return String.join(" ", out);
    }

    /** Taps the shown text as a user would: the click goes to the nearest view that takes clicks. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(() -> true);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
