/*
 * Drives the teacher app's 我的 tab end to end for the account t1001: profile, account info,
 * password change, icon change and library card. minePage() logs in, opens the tab and stores the
 * MainActivity in main, which page(), accountInfo() and the result hand-backs all need, so it must
 * run first in each test. Screens are reached by clicking and then taking the started activity
 * with next(); results travel back by feeding one activity's result code and intent to the
 * previous one through receiveResult, using the intents saved in toInfo and toEdit. Camera, album
 * and a broken download are simulated by answering the intents ourselves or by a one-shot local
 * socket server.
 */
package com.zentetor.lst.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.control.NetworkImageView.Downloader;
import com.dorravik.control.NetworkImageView.NetworkImageView;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.ChangePwdActivity;
import com.zentetor.lst.common.ui.EditAccountInfoActivity;
import com.zentetor.lst.common.ui.EditUserIconActivity;
import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.common.ui.UserInLibraryActivity;
import com.zentetor.lst.common.ui.control.LabeledEditText;
import com.zentetor.lst.common.ui.main.MinePage;
import com.zentetor.lst.teacher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubs.device.MediaStoreStandIn;

/** Jobs 15-19: the 我的 tab, account info, password change, icon change and library card of t1001. */
public class MineTest extends JobTestBase {
    /**
     * Set by minePage(); page() and accountInfo() read it, so they only work after minePage() has
     * run.
     */
    private MainActivity main;
    /**
     * The intent that opened account info, saved by peeking so it stays queued; it is later needed
     * to hand account info's result back to main.
     */
    private Intent toInfo;

    /** Logs in and taps the bottom tab 我的; returns the MinePage's view once mine has answered. */
    private View minePage() {
        main = loginToMain("t1001", "123456");
        tab(main.getWindow().getDecorView(), "我的").performClick();
        // The fragment can exist before its data arrives; waiting until passCount reads "3"
        // ensures the mine answer has been rendered.
        waitFor(() -> page() != null && "3".equals(text(page(), R.id.passCount)));
        return page();
    }

    private View page() {
        // Returns the view of the first MinePage among the attached fragments, or null while none
        // is attached yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MinePage) return f.getView();
        }
        return null;
    }

    /** From the profile, taps 编辑. */
    private EditAccountInfoActivity accountInfo(View page) {
        page.findViewById(R.id.edit).performClick();
        // Peeking leaves the intent queued, so the next() call below can still take it.
        toInfo = shadowOf(main).peekNextStartedActivity();
        return next(main, EditAccountInfoActivity.class);
    }

    private static ChangePwdActivity changePwd(EditAccountInfoActivity info) {
        ListView rows = info.findViewById(R.id.data);
        // Position 0 is the password row, the only row that starts another screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return next(info, ChangePwdActivity.class);
    }

    @Test
    public void profileShowsMine() {
        View page = minePage();
        // state 0 (collected): only the collected block shows, with the details filled in
        assertEquals(Arrays.asList("李文静", "辅导员", "编辑", "已完成80%", "通行次数", "待审核", "已审核", "3", "22", "6"),
                texts(page).subList(0, 10));
        assertEquals(View.GONE, page.findViewById(R.id.not_record).getVisibility() | page.findViewById(R.id.recording).getVisibility());
        // The recorded block must hold the derived age and the labeled ID number among its texts.
        assertTrue(texts(page.findViewById(R.id.recorded)).containsAll(Arrays.asList("38岁", "身份证号：420106198507120027")));
    }

    /** The icon shows the image asked for last; a download cut short leaves no file to be taken as cached. */
    @Test
    public void profileIconShowsTheLastAskedImage() throws Exception {
        // The profile icon is a NetworkImageView whose URL can be changed while a download is
        // still running.
        NetworkImageView icon = minePage().findViewById(R.id.icon);
        String photos = Command.kServerAddress + "photos/";
        // Local cache path for icon.png, which only fills as its download proceeds.
        File loading = new File(Downloader.urlToLocalFile(main, photos + "icon.png"));
        // Writing the 7 x 5 JPEG to cached.jpg's cache path lets that URL load from disk without a
        // download.
        java.nio.file.Files.write(new File(Downloader.urlToLocalFile(main, photos + "cached.jpg")).toPath(), jpeg());
        icon.setImageUrl(photos + "icon.png");
        // icon.png is asked first and still downloading when cached.jpg replaces it, so icon.png
        // finishes last.
        icon.setImageUrl(photos + "cached.jpg");
        // The download is done once the cached file reaches the size of the backend's icon.png.
        waitFor(() -> loading.length() == new File("stubs/backend/photos/icon.png").length());
        VerifyTest.idleFor(200);
        // Width 7 is the cached JPEG, so the later icon.png did not replace the image asked for
        // last.
        assertEquals(7, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // Port 0 lets the system pick a free port for this one-shot server.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads and discards request headers up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) { }
                    // Promises 1000 bytes but sends only four and closes the socket, so the
                    // download breaks off midway.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npart".getBytes());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            String url = "http://127.0.0.1:" + cut.getLocalPort() + "/photos/cut.png";
            // Starts as "none" so a null from the callback, which signals the failed download, can
            // be told apart from no call at all.
            AtomicReference<String> got = new AtomicReference<>("none");
            Downloader.getInstance(main).download(url, got::set);
            waitFor(() -> got.get() == null);
            // The partly written file must not remain, or a later request could take it as a
            // finished cached image.
            assertFalse(new File(Downloader.urlToLocalFile(main, url)).exists());
        }
    }

    @Test
    public void accountInfoShowsRecordAndOpensPasswordChange() {
        EditAccountInfoActivity info = accountInfo(minePage());
        ListView rows = info.findViewById(R.id.data);
        // The row texts are read from the list's parent, so the header above the rows is included.
        assertEquals(Arrays.asList("静老师", "李文静", "密码：●●●●●●", ">", "性别：女", "角色：辅导员", "我的权限：学工组"),
                texts((View) rows.getParent()));
        // only the password row reacts
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        changePwd(info);
        // opened without extras, the user row still opens the icon change
        EditAccountInfoActivity bare = Robolectric.buildActivity(EditAccountInfoActivity.class).setup().get();
        bare.findViewById(R.id.user_info).performClick();
        next(bare, EditUserIconActivity.class);
    }

    @Test
    public void changePasswordChecksThenServer() {
        ChangePwdActivity pwd = changePwd(accountInfo(minePage()));
        // Each case is old, new and confirm password plus the toast expected; these checks run in
        // order and answer at once, before any request.
        String[][] cases = {{"", "1", "1", "请输入原密码"}, {"123456", "", "", "请输入新密码"},
                {"123456", "654321", "654320", "两次密码输入不同"}, {"123456", "123456", "123456", "新旧密码不能相同"}};
        for (String[] c : cases) {
            submit(pwd, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // a wrong old password is refused by the server
        submit(pwd, "111111", "654321", "654321");
        // The server's refusal arrives asynchronously, so the toast is waited for.
        waitFor(() -> "修改密码失败！".equals(ShadowToast.getTextOfLatestToast()));
        submit(pwd, "123456", "654321", "654321");
        // The wait also needs a message view, so a dialog without one cannot satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("修改密码成功！", text(done.getWindow().getDecorView(), R.id.message));
        done.findViewById(R.id.btnLeft).performClick();
        // Confirming the success dialog sends the user back to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password succeeds, so the server stored the change.
        assertNotNull(loginToMain("t1001", "654321"));
    }

    /**
     * Fills the three password fields and taps submit.
     */
    private static void submit(ChangePwdActivity pwd, String org, String now, String confirm) {
        ((LabeledEditText) pwd.findViewById(R.id.org_pwd)).getEditText().setText(org);
        ((LabeledEditText) pwd.findViewById(R.id.new_pwd)).getEditText().setText(now);
        ((LabeledEditText) pwd.findViewById(R.id.confirm_pwd)).getEditText().setText(confirm);
        pwd.findViewById(R.id.submit).performClick();
    }

    @Test
    public void changeIconByCameraAndAlbum() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        View page = minePage();
        EditAccountInfoActivity info = accountInfo(page);
        info.findViewById(R.id.user_info).performClick();
        // Saved so edit's result can later be handed back to account info.
        Intent toEdit = shadowOf(info).peekNextStartedActivity();
        EditUserIconActivity edit = next(info, EditUserIconActivity.class);

        // camera: the device writes the photo to EXTRA_OUTPUT
        byte[] jpeg = jpeg();
        // The camera answer writes the JPEG to the path the app chose; that same path must come
        // back as the result.
        String photo = shoot(edit, pick(edit, R.id.take_photo), jpeg);
        // The result is set only after the upload has finished, hence the wait.
        waitFor(() -> shadowOf(edit).getResultIntent() != null);
        assertEquals(photo, shadowOf(edit).getResultIntent().getStringExtra("result"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Only one file exists in the upload folder at this point; its bytes must equal the JPEG
        // sent.
        File stored = new File(server.uploadDir(), "mine/icon").listFiles()[0];
        assertTrue(Arrays.equals(jpeg, java.nio.file.Files.readAllBytes(stored.toPath())));

        // the file comes back to account info, then to the profile, which fetches mine again
        shadowOf(info).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertIcon(info.getWindow().getDecorView(), R.id.user_icon);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Hands account info's result on to main via the saved toInfo intent, so the profile shows
        // the new icon.
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertIcon(page, R.id.icon);
        // the profile answers taps again once mine has come back; it then carries the uploaded icon
        waitFor(() -> {
            page.findViewById(R.id.edit).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        // The base extra must point at the uploaded file's server path.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("base").contains("/app/mine/icon/" + stored.getName()));

        // album: the picked image is copied into a file and uploaded too
        Intent album = pick(edit, R.id.galary);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // Done once a second file is uploaded and the latest dialog has closed.
        waitFor(() -> new File(server.uploadDir(), "mine/icon").listFiles().length == 2
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // A file copied from the album gets an album_ prefix, which the result path carries.
        assertTrue(shadowOf(edit).getResultIntent().getStringExtra("result").contains("album_"));
    }

    /**
     * The device's media store, as far as a camera intent needs it: with the app's target SDK 28, the
     * framework has the file given as EXTRA_OUTPUT scanned; the answer keeps the file's own uri.
     */
    /** Answers a started camera intent as the device does: the photo is written to EXTRA_OUTPUT. */
    static String shoot(Activity activity, Intent camera, byte[] jpeg) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app chose the photo path and passed it as EXTRA_OUTPUT; its file path is where the
        // picture is written.
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        java.nio.file.Files.write(new File(photo).toPath(), jpeg);
        // The camera result carries no data intent, so the app must read the photo from the file
        // it asked for.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** Taps the icon, then the given item of the menu; returns the intent started for the device. */
    private static Intent pick(EditUserIconActivity edit, int item) {
        edit.findViewById(R.id.icon).performClick();
        // The menu item is looked up in the latest dialog, the menu the icon tap opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Taking the intent consumes it, so the next started activity is checked fresh.
        return shadowOf(edit).getNextStartedActivity();
    }

    /** A 7 x 5 JPEG, as the camera would write it. */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black; its 7 px width later identifies this picture wherever
        // it is shown.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static void assertIcon(View view, int id) {
        ImageView icon = view.findViewById(id);
        // Width 7 identifies the test JPEG.
        assertEquals(7, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void libraryCardFromTeacherDetail() {
        View page = minePage();
        page.findViewById(R.id.lib_card).performClick();
        UserInLibraryActivity card = next(main, UserInLibraryActivity.class);
        View view = card.getWindow().getDecorView();
        // The fields fill only once the detail answer arrives; a non-empty gate field marks that.
        waitFor(() -> !text(view, R.id.gate).isEmpty());
        // The validity period is joined with "——" and the gate list with "，" in the order given.
        assertEquals(Arrays.asList("辅导员", "李文静", "女", "38岁", "汉族", "13907150001", "2023-09-01——2027-07-01",
                        "尚志苑A栋，尚志苑B栋，东门，北门"),
                Arrays.asList(text(view, R.id.library), text(view, R.id.name), text(view, R.id.gender),
                        text(view, R.id.age), text(view, R.id.nation), text(view, R.id.contact),
                        text(view, R.id.time), text(view, R.id.gate)));
        // no answer: a message, and the card closes
        server.stop();
        page.findViewById(R.id.lib_card).performClick();
        UserInLibraryActivity failed = next(main, UserInLibraryActivity.class);
        // The card finishes itself after the failure and leaves the toast as its message.
        waitFor(failed::isFinishing);
        assertEquals("获取人员库信息失败", ShadowToast.getTextOfLatestToast());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The bottom tab with this title. */
    private static View tab(View root, String title) {
        ArrayList<View> found = new ArrayList<>();
        // The matching view is the title text; its parent is the tab to click. With no match
        // get(0) throws.
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }
}
