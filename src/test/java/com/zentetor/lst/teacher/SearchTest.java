package com.zentetor.lst.teacher;

import static com.zentetor.lst.teacher.VerifyTest.count;
import static com.zentetor.lst.teacher.VerifyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.control.ExListView;
import com.dorravik.control.richlistview.RichListView;
import com.dorravik.control.richlistview.SectionView;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.GetDormsActivity;
import com.zentetor.lst.common.ui.GetUsersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 21 and 22: the dorm and user pickers, started directly after login (no screen here calls them). */
public class SearchTest extends JobTestBase {

    /** Job 21: typed text lists the matching dorms; a tap returns the dorm as "result". */
    @Test
    public void dormSearchReturnsTappedDorm() {
        GetDormsActivity dorms = start(GetDormsActivity.class);
        ListView list = type(dorms, R.id.filter, "明德");
        waitFor(() -> count(list) == 4);
        assertEquals("明德苑2号楼408", content(list, 2));
        VerifyTest.clickRow(list, 2);
        assertReturned(dorms, "result", "明德苑2号楼408");
    }

    /** Every edit empties the list; one character searches nothing (its matches never show); errors say so. */
    @Test
    public void dormSearchNeedsTwoCharacters() {
        GetDormsActivity dorms = start(GetDormsActivity.class);
        ListView list = type(dorms, R.id.filter, "10");
        waitFor(() -> count(list) == 4);
        assertEquals(Arrays.asList("尚志苑A栋101", "尚志苑A栋102", "尚志苑B栋101", "明德苑1号楼210"),
                Arrays.asList(content(list, 0), content(list, 1), content(list, 2), content(list, 3)));
        type(dorms, R.id.filter, "1");
        assertEquals(0, count(list));
        VerifyTest.idleFor(500);
        assertEquals(0, count(list));

        Command.kServerAddress = "http://127.0.0.1:1/app/";
        type(dorms, R.id.filter, "尚志");
        waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list));
    }

    /** The pickers' lists built in code take their counts; a tap on an added header selects no row. */
    @Test
    public void listsBuiltInCodeTakeCountsAndSkipTheHeader() {
        GetDormsActivity dorms = start(GetDormsActivity.class);
        RichListView users = new RichListView(dorms);
        users.setSectionAndItemCount(new int[] {2, 1});
        assertEquals(3, users.getItemCount());
        users.clear();

        ExListView list = new ExListView(dorms);
        List<Integer> picked = new ArrayList<>();
        list.setOwner(new ExListView.ExListViewOwner() {
            @Override
            public void OnExListViewSelected(ExListView exListView, int position) {
                picked.add(position);
            }

            @Override
            public void FillItem(ExListView exListView, View item, int position) {
            }
        });
        View header = new View(dorms);
        list.setExHeader(header);
        list.setItemCount(2);
        list.performItemClick(header, 0, 0);
        list.performItemClick(null, 2, 0);
        assertEquals(Arrays.asList(1), picked);
    }

    /** Job 22: users found by name, in sections by class; a tap returns "name" and "uid". */
    @Test
    public void userSearchGroupsByClassAndReturnsTappedUser() {
        GetUsersActivity users = start(GetUsersActivity.class);
        ListView list = type(users, R.id.name, "张伟");
        waitFor(() -> count(list) == 2 && section(list, 1) != null);
        assertEquals(Arrays.asList("计科1601", "张伟", "张伟华"), texts(section(list, 0)));
        assertEquals(Arrays.asList("软工1701", "张伟明"), texts(section(list, 1)));

        ListView items = section(list, 1).findViewById(R.id.bob_rich_list_section_view_content);
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertReturned(users, "name", "张伟明");
        assertEquals("S2017013", shadowOf(users).getResultIntent().getStringExtra("uid"));
    }

    /** One character searches nothing; a new search starts a fresh grouping instead of adding to the last, and replaces one unanswered. */
    @Test
    public void userSearchNeedsTwoCharactersAndRegroups() throws Exception {
        GetUsersActivity users = start(GetUsersActivity.class);
        ListView list = type(users, R.id.name, "张伟");
        waitFor(() -> count(list) == 2);
        type(users, R.id.name, "王");
        assertEquals(0, count(list));
        VerifyTest.idleFor(500);
        assertEquals(0, count(list));
        type(users, R.id.name, "王芳");
        waitFor(() -> count(list) == 1 && section(list, 0) != null
                && Arrays.asList("计科1601", "王芳").equals(texts(section(list, 0))));
        // an edit while a search is still unanswered: the new text's search replaces it
        try (ServerSocket silent = new ServerSocket(0)) {
            Command.kServerAddress = "http://127.0.0.1:" + silent.getLocalPort() + "/app/";
            type(users, R.id.name, "张伟");
            Command.kServerAddress = "http://127.0.0.1:" + server.port() + "/app/";
            type(users, R.id.name, "杨磊");
            waitFor(() -> count(list) == 1 && section(list, 0) != null
                    && Arrays.asList("软工1701", "杨磊").equals(texts(section(list, 0))));
        }
    }

    /** Logs in (for the token), then starts the picker as a caller would. */
    private static <T extends Activity> T start(Class<T> type) {
        loginToMain("t1001", "123456");
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** Types into the picker's field; returns its list. */
    private static ListView type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
        return activity.findViewById(R.id.data);
    }

    private static String content(ListView list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.content)).getText().toString();
    }

    /** The section shown at that index, as the list laid it out. */
    private static View section(ListView list, int index) {
        View v = list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
        return v instanceof SectionView ? v : null;
    }

    private static void assertReturned(Activity activity, String key, String value) {
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals(value, shadowOf(activity).getResultIntent().getStringExtra(key));
    }
}
