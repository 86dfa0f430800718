package com.zentetor.lst.teacher;

import static com.zentetor.lst.teacher.RecordsTest.kFirstGatePage;
import static com.zentetor.lst.teacher.RecordsTest.shown;
import static com.zentetor.lst.teacher.RecordsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.control.SectionListView;
import com.lanridex.app.dto.data.RecordQuery;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.FileterItemActivity;
import com.zentetor.lst.common.ui.FilterActivity;
import com.zentetor.lst.common.ui.control.ButtonSelectorSection;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.teacher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;

/** Job 11: the 记录 page's filter, over the columns it reloads. */
@Config(qualifiers = "w360dp-h9000dp")
public class FilterTest extends JobTestBase {
    /**
     * "更多..." on the gate section lists every gate, narrows it to the typed text, and the pick
     * comes back as the section's choice; OK with no gender picked reloads the late returns with
     * that gate (ReturnRecordFragment once threw on the missing gender).
     */
    @Test
    public void moreRoundTripThenOkWithoutGender() {
        MainActivity main = loginToMain("t1001", "123456");
        shown(main, kFirstGatePage);
        tap(main, "晚归记录");
        shown(main, "2024/05/09=3 2024/05/08=4 2024/05/07=3 2024/05/06=4 2024/05/05=3 2024/05/04=3");
        FilterActivity filter = openFilter(main);
        tap(filter, "更多...");
        FileterItemActivity items = next(filter, FileterItemActivity.class);
        ListView list = items.findViewById(R.id.data);
        assertEquals(List.of("选择通道", "尚志苑A栋", "东门", "尚志苑B栋", "明德苑1号楼", "北门", "明德苑2号楼"),
                texts(items.getWindow().getDecorView()).subList(1, 8));
        ((TextView) items.findViewById(R.id.filter)).setText("明德");
        waitFor(() -> texts(list).equals(List.of("明德苑1号楼", "明德苑2号楼")));
        list.performItemClick(list.getChildAt(1), 1, 0);
        answer(filter, items);
        assertEquals(List.of("通道", "明德苑2号楼", "东门", "更多..."), texts(filter.findViewById(R.id.pass)));
        filter.findViewById(R.id.ok).performClick();
        answer(main, filter);
        shown(main, "2024/05/09=1 2024/05/08=2 2024/05/06=1 2024/05/05=2 2024/05/04=1");
    }

    /** A pick through "更多..." over a tapped gate replaces that gate in the query as on its button. */
    @Test
    public void morePickOverAnEarlierPick() {
        MainActivity main = loginToMain("t1001", "123456");
        shown(main, kFirstGatePage);
        FilterActivity filter = openFilter(main);
        tap(filter, "东门");
        tap(filter, "更多...");
        FileterItemActivity items = next(filter, FileterItemActivity.class);
        ListView list = items.findViewById(R.id.data);
        ((TextView) items.findViewById(R.id.filter)).setText("北");
        waitFor(() -> texts(list).equals(List.of("北门")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        answer(filter, items);
        assertEquals(List.of("通道", "尚志苑A栋", "北门", "更多..."), texts(filter.findViewById(R.id.pass)));
        filter.findViewById(R.id.ok).performClick();
        String result = shadowOf(filter).getResultIntent().getStringExtra("result");
        assertEquals("北门", JsonUtils.string2Object(result, RecordQuery.class).getGate());
        answer(main, filter);
        shown(main, "2024/05/09=1 2024/05/08=2 2024/05/06=1");
    }

    /** A gender narrows the pass records; reset (even after picking another) brings them all back. */
    @Test
    public void genderThenReset() {
        MainActivity main = loginToMain("t1001", "123456");
        shown(main, kFirstGatePage);
        FilterActivity filter = openFilter(main);
        tap(filter, "女");
        filter.findViewById(R.id.ok).performClick();
        answer(main, filter);
        shown(main, "2024/05/09=4 2024/05/08=3 2024/05/07=6 2024/05/06=2");
        assertFalse(texts(main.findViewById(R.id.data)).contains("男"));
        filter = openFilter(main);
        tap(filter, "男");
        tap(filter, "东门");
        filter.findViewById(R.id.reset).performClick();
        String result = shadowOf(filter).getResultIntent().getStringExtra("result");
        assertNull(JsonUtils.string2Object(result, RecordQuery.class).getGate());
        answer(main, filter);
        shown(main, kFirstGatePage);
    }

    /**
     * A library or gender tapped again is cleared alone and the gate stays; the filter's OK
     * while a page is still loading shows the filtered records, not that page.
     */
    @Test
    public void clearedPicksKeepTheGateWhileAPageLoads() throws Exception {
        MainActivity main = loginToMain("t1001", "123456");
        SectionListView list = shown(main, kFirstGatePage);
        FilterActivity filter = openFilter(main);
        tap(filter, "白名单");
        tap(filter, "白名单");
        tap(filter, "东门");
        tap(filter, "男");
        tap(filter, "男");
        filter.findViewById(R.id.ok).performClick();
        try (ServerSocket silent = new ServerSocket(0)) {
            Command.kServerAddress = "http://127.0.0.1:" + silent.getLocalPort() + "/app/";
            list.onLoadMore();
            Command.kServerAddress = "http://127.0.0.1:" + server.port() + "/app/";
            answer(main, filter);
            shown(main, "2024/05/08=1 2024/05/07=1 2024/05/06=3");
        }
    }

    /** A section declared without titles gets its buttons later; new buttons drop the selection. */
    @Test
    public void sectionWithoutTitlesThenNewButtons() {
        MainActivity main = loginToMain("t1001", "123456");
        FilterActivity filter = openFilter(main);
        ButtonSelectorSection bare = new ButtonSelectorSection(filter, Robolectric.buildAttributeSet().build());
        bare.setButtons(new String[] {"进", "出"});
        assertEquals(List.of("进", "出"), texts(bare));
        ButtonSelectorSection gender = filter.findViewById(R.id.gender);
        tap(filter, "女");
        gender.setButtons(new String[] {"男"});
        assertEquals("", gender.getSelection());
        tap(filter, "男");
        assertEquals("男", gender.getSelection());
    }

    /** Taps the 记录 page's action bar item and waits for the filter lists to arrive. */
    private static FilterActivity openFilter(MainActivity main) {
        tap(main, "筛选");
        FilterActivity filter = next(main, FilterActivity.class);
        waitFor(() -> texts(filter.findViewById(R.id.pass)).contains("更多..."));
        return filter;
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    private static void answer(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
