package com.zentetor.lst.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.control.ExDialog;
import com.dorravik.control.LoadableExListView;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.VerifySearchActivity;
import com.zentetor.lst.common.ui.main.VerifiedPage;
import com.zentetor.lst.common.ui.main.VerifyPage;
import com.zentetor.lst.common.ui.main.VerifyingPage;
import com.zentetor.lst.teacher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12-14: the 审核 tab's two columns, the decision on a pending record, and the search. */
public class VerifyTest extends JobTestBase {

    /** Job 12: pending records come in pages of 20 (22 pending in all), verified ones in their column. */
    @Test
    public void verifyListsShowPendingAndVerified() {
        MainActivity main = loginToMain("t1001", "123456");
        LoadableExListView pending = openColumn(main, "审核", VerifyingPage.class, 20);
        assertEquals("马丽", name(pending, 0));
        assertEquals(View.GONE, row(pending, 0).findViewById(R.id.state).getVisibility());

        LoadableExListView verified = openColumn(main, "我已审核", VerifiedPage.class, 6);
        assertEquals("黄强", name(verified, 0));
        assertEquals(R.mipmap.verify_deny, stateImage(verified, 0));
        assertEquals(R.mipmap.verify_pass, stateImage(verified, 1));
    }

    /** Load more goes on at the held count, refresh starts again at 0, a failed load says so and keeps the rows. */
    @Test
    public void loadMoreRefreshAndFailedLoad() {
        MainActivity main = loginToMain("t1001", "123456");
        LoadableExListView pending = openColumn(main, "审核", VerifyingPage.class, 20);
        pending.onLoadMore();
        waitFor(() -> count(pending) == 22);
        assertEquals("陈静", name(pending, 20));
        assertEquals("张伟", name(pending, 21));

        pending.onRefresh();
        assertEquals(0, count(pending));
        waitFor(() -> count(pending) == 20);
        pending.onLoadMore();
        waitFor(() -> count(pending) == 22);

        Command.kServerAddress = "http://127.0.0.1:1/app/";
        pending.onLoadMore();
        waitFor(() -> "数据更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, count(pending));
    }

    /** Job 13: a pending record's detail, agreed; the pending list reloads and the verified column holds it. */
    @Test
    public void agreeMovesRecordToVerified() {
        MainActivity main = loginToMain("t1001", "123456");
        LoadableExListView pending = openColumn(main, "审核", VerifyingPage.class, 20);
        Dialog detail = openDetail(pending, 0);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("申请人：马丽") && shown.contains("被访问人：王芳"));

        detail.findViewById(R.id.agree).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != detail);
        assertEquals("审核提交成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        waitFor(() -> count(pending) == 20 && "周婷".equals(name(pending, 0)));

        LoadableExListView verified = openColumn(main, "我已审核", VerifiedPage.class, 7);
        assertEquals("马丽", name(verified, 0));
        assertEquals(R.mipmap.verify_pass, stateImage(verified, 0));
    }

    /** Deny sends the other answer; a verified record's detail has no actions; a failed post says so. */
    @Test
    public void denyVerifiedDetailAndFailedPost() {
        MainActivity main = loginToMain("t1001", "123456");
        LoadableExListView pending = openColumn(main, "审核", VerifyingPage.class, 20);
        openDetail(pending, 1).findViewById(R.id.deny).performClick();
        waitFor(() -> count(pending) == 20 && "杨磊".equals(name(pending, 1)));

        Dialog detail = openDetail(pending, 0);
        Command.kServerAddress = "http://127.0.0.1:1/app/";
        detail.findViewById(R.id.agree).performClick();
        waitFor(() -> "审核提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("马丽", name(pending, 0));
        Command.kServerAddress = "http://127.0.0.1:" + server.port() + "/app/";

        LoadableExListView verified = openColumn(main, "我已审核", VerifiedPage.class, 7);
        assertEquals("周婷", name(verified, 0));
        assertEquals(R.mipmap.verify_deny, stateImage(verified, 0));
        assertEquals(View.GONE, openDetail(verified, 0).findViewById(R.id.actions).getVisibility());
    }

    /** Job 14: the search opened from the verified column lists that column's records of the typed name. */
    @Test
    public void searchListsMatchesOfShownColumn() {
        MainActivity main = loginToMain("t1001", "123456");
        openColumn(main, "审核", VerifyingPage.class, 20);
        openColumn(main, "我已审核", VerifiedPage.class, 6);
        LoadableExListView found = search(main, "王芳");
        waitFor(() -> count(found) == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("王芳", name(found, i));
        }
    }

    /**
     * From the pending column (no load before typing): only pending matches; a new text is searched
     * while the last one is unanswered; an emptied field empties the list and asks nothing.
     */
    @Test
    public void searchOfPendingColumnAndClearedText() throws Exception {
        MainActivity main = loginToMain("t1001", "123456");
        openColumn(main, "审核", VerifyingPage.class, 20);
        LoadableExListView found = search(main, "王芳");
        waitFor(() -> count(found) == 2);
        assertEquals("原因：家中有事", ((TextView) row(found, 1).findViewById(R.id.reason)).getText().toString());
        TextView field = ((VerifySearchActivity) found.getContext()).findViewById(R.id.search);
        // a new text while the last one's search is unanswered: the new text's matches alone
        try (ServerSocket silent = new ServerSocket(0)) {
            Command.kServerAddress = "http://127.0.0.1:" + silent.getLocalPort() + "/app/";
            field.setText("张伟");
            Command.kServerAddress = "http://127.0.0.1:" + server.port() + "/app/";
            field.setText("马丽");
            waitFor(() -> count(found) == 4);
        }
        idleFor(500);
        assertEquals(4, count(found));
        assertEquals("马丽", name(found, 3));
        field.setText("");
        idleFor(500);
        assertEquals(0, count(found));
    }

    /** Taps the tab or column titled so and waits for its page's list to hold the given count. */
    private static LoadableExListView openColumn(MainActivity main, String title, Class<? extends Fragment> page, int rows) {
        tap(main.getWindow().getDecorView(), title);
        waitFor(() -> find(main, page) != null && find(main, page).getView() != null);
        LoadableExListView list = find(main, page).getView().findViewById(R.id.data);
        waitFor(() -> count(list) == rows);
        return list;
    }

    /** Taps the verify page's right action bar item, then types the text (when given) into the search field. */
    private static LoadableExListView search(MainActivity main, String text) {
        find(main, VerifyPage.class).getView().findViewById(R.id.action_bar_right).performClick();
        VerifySearchActivity activity = next(main, VerifySearchActivity.class);
        if (text != null) {
            ((TextView) activity.findViewById(R.id.search)).setText(text);
        }
        // The <fragment> tag gives the page's root, the list, its own id.
        return (LoadableExListView) activity.getSupportFragmentManager().findFragmentById(R.id.page).getView();
    }

    private static Dialog openDetail(LoadableExListView list, int index) {
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(list, index);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExDialog && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Fragment find(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the last shown TextView with the text, through its nearest ancestor that takes clicks. */
    static void tap(View root, String text) {
        View hit = null;
        for (View v : all(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                hit = v;
            }
        }
        while (!hit.hasOnClickListeners()) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
    }

    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper for a while, for answers that must not come. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    static int count(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row as the list's adapter draws it at that index. */
    static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    static void clickRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private static String name(ListView list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.name)).getText().toString();
    }

    private static int stateImage(ListView list, int index) {
        return shadowOf(((ImageView) row(list, index).findViewById(R.id.state)).getDrawable()).getCreatedFromResId();
    }
}
