/*
 * Checks common-library helpers one by one under Robolectric: two dialog types, a labeled picker,
 * a delayed task, date and JSON helpers, and the ConstDefs lookup tables. Each UI test first
 * builds a live activity with activity(), so that dialogs and views have a window and theme to
 * attach to. Dialog checks read whatever ShadowDialog reports as the latest dialog. Where
 * callbacks can arrive through the main looper, the test idles that looper before going on. The
 * date test changes the JVM default time zone and restores the saved one in finally, so later
 * tests see the original zone.
 */
package com.zentetor.lst.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanridex.app.dto.MyInfoResponse;
import com.lanridex.app.dto.data.ReturnRecord;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.ui.FaceRegisterVerifyingActivity;
import com.zentetor.lst.common.ui.control.ConfirmDialog;
import com.zentetor.lst.common.ui.control.LabeledTextPicker;
import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.DelayRunTask;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Job 26: the common library's pieces that no screen of this app reaches, each by its own rule. */
public class LibraryPiecesTest extends JobTestBase {
    /**
     * Any real activity will do as a host; setup() runs it through create, start and resume, so
     * views inflated from it are attached and dialogs can be shown on it.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(FaceRegisterVerifyingActivity.class).setup().get();
    }

    @Test
    public void confirmDialogShowsIconOnlyForAResourceAndReportsItsButton() {
        Activity activity = activity();
        // A nonzero drawable id makes the icon view visible, while passing 0 below hides it with
        // GONE, so 0 is the "no icon" value.
        new ConfirmDialog(activity, R.drawable.item_tag_blue_bg, "已提交").show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("已提交", ((TextView) shown.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.icon).getVisibility());
        new ConfirmDialog(activity, 0, "无图标").show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.icon).getVisibility());
        // the button closes the dialog and hands the listener its index
        List<Integer> buttons = new ArrayList<>();
        // The listener gets the clicked view and a button index; the left button must report index
        // 0.
        new ConfirmDialog(activity, 0, "已提交", (view, button) -> buttons.add(button)).show();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnLeft).performClick();
        assertEquals(Arrays.asList(0), buttons);
        // The click also dismisses the dialog, so a listener never has to close it.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void infoDialogReportsButtonsAndDismissals() {
        // The activity is only built here; showDialog takes no context argument, so the test
        // passes nothing in.
        activity();
        List<Integer> answers = new ArrayList<>();
        InfoDialog.showDialog("是否修改密码？", "修改", "取消", answers::add);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dlg.findViewById(R.id.btnRightStr)).getText().toString());
        // The right button is expected to record 1, which becomes the first entry of the final
        // list.
        dlg.findViewById(R.id.btnRight).performClick();
        // Idling runs any work posted to the main looper, so this answer is recorded before the
        // next dialog replaces it as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        // one button: the right one stays hidden, and closing by back reports the left
        InfoDialog.showDialog("请前往验证人脸", "确定", null, answers::add);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).getVisibility());
        // cancel() closes the dialog the way the back key does; with only one button this must
        // report 0.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // two buttons: closing by back reports the right
        InfoDialog.showDialog("是否修改密码？", "修改", "取消", answers::add);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Traced in order: right button gives 1, cancel with one button gives 0, cancel with two
        // buttons gives 1, so the list is [1, 0, 1].
        assertEquals(Arrays.asList(1, 0, 1), answers);
    }

    @Test
    public void labeledTextPickerTakesLabelAndPassesClicksToItsSearchArea() {
        // The attribute set carries only labelT, so the label text can come from nothing else.
        LabeledTextPicker picker = new LabeledTextPicker(activity(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.labelT, "宿舍").build());
        assertEquals("宿舍", ((TextView) picker.findViewById(R.id.labeled_text_picker_label)).getText().toString());
        List<View> clicks = new ArrayList<>();
        picker.setOnClickListener(clicks::add);
        picker.performClick();
        // A click on the picker itself is not forwarded; only a click on its inner search view
        // reaches the listener, and then exactly once.
        assertEquals(0, clicks.size());
        picker.findViewById(R.id.labeled_search).performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void delayRunTaskRunsLaterOffTheMainThread() throws Exception {
        long start = System.currentTimeMillis();
        // One-element arrays let the lambda record the time and thread, since it can only capture
        // effectively final locals.
        long[] ranAt = {0};
        Thread[] ranOn = {null};
        // The first argument is a delay in seconds: 1 here must hold the listener back by at least
        // 1000 ms.
        new DelayRunTask(1, () -> {
            ranAt[0] = System.currentTimeMillis();
            ranOn[0] = Thread.currentThread();
        }).execute().get(5, TimeUnit.SECONDS);
        assertTrue(ranAt[0] - start >= 1000);
        // The listener must run on a worker thread, not on the main looper's thread.
        assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
        // a failing listener ends the task quietly
        assertNull(new DelayRunTask(0, () -> {
            throw new IllegalStateException();
        }).execute().get(5, TimeUnit.SECONDS));
    }

    @Test
    public void utilsDateRules() throws Exception {
        // The default zone is JVM-wide state, so it is saved here and put back in finally.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            // The int array is year, 1-based month, day, hour, minute; single digits are
            // zero-padded, seconds are fixed at 00 and the default zone's offset is appended, e.g.
            // {2024, 5, 6, 7, 5} at GMT+8 gives 2024-05-06T07:05:00+08:00.
            assertEquals("2024-05-06T07:05:00+08:00", Utils.getDateTimeString(new int[] {2024, 5, 6, 7, 5}));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            // The offset comes out as a sign followed by hh:mm, here -05:00.
            assertEquals("-05:00", Utils.getCurrentTimeZone());
            // later only by a whole minute or more
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Traced: 10:05:01 to 10:05:59 stays in the same minute and is not later; 10:05:59 to
            // 10:06:00 crosses into the next minute and is later, though only one second apart; a
            // second date before the first is never later.
            assertFalse(Utils.isLater(f.parse("2024-05-06 10:05:01"), f.parse("2024-05-06 10:05:59")));
            assertTrue(Utils.isLater(f.parse("2024-05-06 10:05:59"), f.parse("2024-05-06 10:06:00")));
            assertFalse(Utils.isLater(f.parse("2025-01-01 00:00:00"), f.parse("2024-12-31 23:59:00")));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void jsonUtilsNullsAndDates() {
        String json = "{\"name\":null}";
        // string2ObjectNull2Empty turns the explicit JSON null for name into "", but nickName,
        // absent from the input, stays null; plain string2Object keeps the null.
        assertEquals("", JsonUtils.string2ObjectNull2Empty(json, MyInfoResponse.class).getName());
        assertNull(JsonUtils.string2ObjectNull2Empty(json, MyInfoResponse.class).getNickName());
        assertNull(JsonUtils.string2Object(json, MyInfoResponse.class).getName());
        ReturnRecord record = JsonUtils.string2Object("{\"time\":\"2024-05-06 07:42\",\"direction\":2}", ReturnRecord.class);
        // The round trip keeps the field order and the "yyyy-MM-dd HH:mm" time text exactly, so
        // the time is written back in the form it was read.
        assertEquals("{\"time\":\"2024-05-06 07:42\",\"direction\":2}", JsonUtils.object2String(record));
        // The element class tells string2List what each array entry becomes; here each is a plain
        // String.
        assertEquals(Arrays.asList("尚志苑A栋", "东门"), JsonUtils.string2List("[\"尚志苑A栋\",\"东门\"]", String.class));
    }

    @Test
    public void constDefsLookUpInRangeOnly() {
        // direction and record tables start at 1, gender and verify tables at 0; outside: "" or 0
        assertEquals(Arrays.asList("女", "", "", "出", "", "学生", "", "注册", ""), Arrays.asList(ConstDefs.gender(1),
                ConstDefs.gender(2), ConstDefs.direction(0), ConstDefs.direction(2), ConstDefs.recordType(0),
                ConstDefs.recordType(3), ConstDefs.recordType(8), ConstDefs.verifyType(3), ConstDefs.verifyType(4)));
        // The background lookups follow the same ranges but return drawable ids, with 0 outside:
        // recordTypeBg(1) is orange, verifyTypeBg(0) blue, and 8 or 4 give 0.
        assertEquals(Arrays.asList(0, R.drawable.item_tag_orange_bg, 0, R.drawable.item_tag_blue_bg, 0), Arrays.asList(
                ConstDefs.recordTypeBg(0), ConstDefs.recordTypeBg(1), ConstDefs.recordTypeBg(8),
                ConstDefs.verifyTypeBg(0), ConstDefs.verifyTypeBg(4)));
    }
}
