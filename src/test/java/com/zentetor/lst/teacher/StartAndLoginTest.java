/*
 * Robolectric tests of the app's start, its intro pages, login and its answers, the hidden
 * server-address and log-upload accounts, the main screen's tabs and what a lost token brings.
 * Each test drives real activities with the private helpers below: launch resolves the launcher
 * activity and runs out the splash, login fills and submits the login form, and answerDialog and
 * tapText press the shown controls. The stub back end, Command.kServerAddress, the BaseApplication
 * instance and the "settings" preferences are shared state that the tests read and change. So a
 * test that stops the server or moves the address affects every request that follows it.
 */
package com.zentetor.lst.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.control.BannerView;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.ChangePwdActivity;
import com.zentetor.lst.common.ui.FaceRegisterActivity;
import com.zentetor.lst.common.ui.FaceRegisterVerifyingActivity;
import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.common.ui.StartupActivity;
import com.zentetor.lst.teacher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.BackendServer;

/** Jobs 1-6: the start, the intro pages, login and its answers, the server address, the logs, the main screen. */
public class StartAndLoginTest extends JobTestBase {

    /** Starts the launcher activity as the system does and lets the splash run out; returns the started intent. */
    private static Intent launch() {
        // The launcher activity is found through the package manager, as the system would find it,
        // so the test follows whatever the manifest names rather than a fixed class.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        long start = SystemClock.uptimeMillis();
        Activity splash;
        try {
            // The resolved name is only a string, so the class is loaded by name; asSubclass makes
            // the cast to an Activity type checked.
            splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Setting up the activity runs the clock a little; the splash counts from its creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1499 - SystemClock.uptimeMillis()));
        // peek leaves the recorded intent in place; getNextStartedActivity below takes it out and
        // returns it.
        assertNull("left the splash early", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Returns the same activity so one login screen can take several attempts in a row, as
     * loginMessages does.
     */
    private static LoginActivity login(LoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.account)).setText(account);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Builds a fresh LoginActivity for each call, so every first attempt starts from an empty
     * screen.
     */
    private static LoginActivity login(String account, String password) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account, password);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the dialog with the message, checks it and taps its button (0 left, 1 right). */
    private static void answerDialog(String message, int button) {
        // Waits for a dialog that has a message view, since the latest dialog may not be the
        // expected one at first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Button 0 is the left button; any other value presses the right one.
        dialog.findViewById(button == 0 ? R.id.btnLeft : R.id.btnRight).performClick();
    }

    private static void tapText(View root, String text) {
        // Every matching TextView's direct parent is clicked, not only the first; the parent is
        // taken to be the view that holds the click listener.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            ((View) root.getParent()).performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void startShowsIntroOnFirstRunOrNewVersionElseLogin() {
        // With no saved version code the intro is shown; after saveVersionCode, login is shown; a
        // stored code of 0 no longer matches, so the intro is shown again. commit writes
        // synchronously, so the next launch already sees the change.
        assertEquals(StartupActivity.class.getName(), launch().getComponent().getClassName());
        BaseApplication.getInstance().saveVersionCode();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("versionCode", 0).commit();
        assertEquals(StartupActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void introPagesLeadToLoginAndAreShownOnce() {
        StartupActivity intro = Robolectric.buildActivity(StartupActivity.class, launch()).setup().get();
        ViewPager pager = intro.findViewById(com.dorravik.control.bannerview.R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the last of the three pages; idling the looper lets the pager's posted work
        // finish before the start button is pressed.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.start).performClick();
        assertTrue(intro.isFinishing());
        next(intro, LoginActivity.class);
        // A later launch skips the intro, so going through it once is enough.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** The intro's banner takes a new, longer set of pages: the shown ones leave, and pages past the three dots turn. */
    @Test
    public void introBannerTakesANewLongerSetOfPages() {
        StartupActivity intro = Robolectric.buildActivity(StartupActivity.class, launch()).setup().get();
        BannerView banner = intro.findViewById(R.id.banner_view);
        ViewPager pager = intro.findViewById(com.dorravik.control.bannerview.R.id.view_pager);
        // The page shown now must be detached once the banner takes the four new views, and the
        // fourth view must end up in the pager.
        View shown = pager.getChildAt(0);
        View[] four = {new View(intro), new View(intro), new View(intro), new View(intro)};
        banner.setBannerViews(four);
        pager.setCurrentItem(3, false);
        assertNull(shown.getParent());
        assertEquals(pager, four[3].getParent());
        // a banner built in code takes pages too
        new BannerView(intro).setBannerViews(new View[0]);
    }

    @Test
    public void firstLoginOffersPasswordChangeThenMainAndSetsPushAlias() {
        LoginActivity login = login("t1001", "123456");
        // The left button accepts the password change; the main screen then opens
        // ChangePwdActivity itself, and the alias is set from the account in upper case.
        answerDialog("登录成功！是否修改密码？", 0);
        assertEquals("T1001", JPushInterface.alias);
        assertTrue(BaseApplication.getInstance().hasLogIn);
        assertTrue(login.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        next(main, ChangePwdActivity.class);
        assertFalse(BaseApplication.getInstance().isFirstLogin());
    }

    @Test
    public void firstLoginDeclinedOpensMainWithoutPasswordChange() {
        LoginActivity login = login("t1001", "123456");
        // With the right button nothing follows the main screen; a second login with the same
        // account is no longer a first login, so it goes on to the main screen by itself.
        answerDialog("登录成功！是否修改密码？", 1);
        MainActivity main = next(login, MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
        login = login("t1001", "123456");
        waitNext(login, MainActivity.class);
    }

    @Test
    public void loginMessages() {
        LoginActivity login = login("", "123456");
        // Empty fields are caught before any request, so their toasts are there at once without
        // waiting.
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        login(login, "t1001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(login, "t1001", "654321");
        waitToast("用户名密码错误！");
        // The toast is reset so the same message from the student account is seen as new, not as
        // the one left from the last attempt.
        ShadowToast.reset();
        login(login, "s2016001", "123456");
        waitToast("用户名密码错误！");
        // With the server stopped, the login fails with the network message and no activity is
        // started.
        server.stop();
        login(login, "t1001", "123456");
        waitToast("网路或服务器错误！");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void faceNotRegisteredOrUnderReview() {
        LoginActivity login = login("t1002", "123456");
        // t1002 has no face registered yet and is offered the face screen; t1003 goes straight to
        // the pending-review screen and is not counted as logged in.
        answerDialog("登录成功！请前往验证人脸", 0);
        next(login, FaceRegisterActivity.class);
        login = login("t1003", "123456");
        waitNext(login, FaceRegisterVerifyingActivity.class);
        assertFalse(BaseApplication.getInstance().hasLogIn);
    }

    @Test
    public void changeipSetsTheServerAddress() {
        String address = Command.kServerAddress;
        // The address is pointed elsewhere, so only the address typed into testIP can let the
        // later login succeed.
        Command.kServerAddress = "http://127.0.0.1:9/app/";
        LoginActivity login = login("changeip", "");
        TextView testIP = login.findViewById(R.id.testIP);
        assertEquals(View.VISIBLE, testIP.getVisibility());
        assertEquals("", ((TextView) login.findViewById(R.id.account)).getText().toString());
        testIP.setText(address);
        BaseApplication.getInstance().saveLoginState();
        login(login, "t1001", "123456");
        waitNext(login, MainActivity.class);
        assertEquals(address, Command.kServerAddress);
        assertEquals(address, login.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("testIP", null));
    }

    @Test
    public void sendLogUploadsTheLogFiles() throws Exception {
        // Without a log file the upload is refused; the failed login that follows gives the next
        // upload a current log to send along with the older file.
        LoginActivity login = login("sendlog!#", "");
        assertEquals("没有log文件", ShadowToast.getTextOfLatestToast());
        login(login, "t1001", "654321");
        waitToast("用户名密码错误！");
        // the older file is uploaded too, and each uploaded file is deleted
        File older = new File(login.getExternalFilesDir(null), "logs1.txt");
        Files.write(older.toPath(), "older\r\n".getBytes());
        login(login, "sendlog!#", "");
        waitToast("上传完成");
        File[] uploaded = new File(server.uploadDir(), "logs").listFiles();
        assertEquals(2, uploaded.length);
        assertFalse(older.exists());
        File current = new File(login.getExternalFilesDir(null), "logs.txt");
        // After the upload the current log is either gone or no longer holds the earlier login
        // request.
        assertFalse(current.exists() && new String(Files.readAllBytes(current.toPath())).contains("/app/login]"));
        login(login, "t1001", "654321");
        waitToast("用户名密码错误！");
        // With the server stopped, the upload fails and says so.
        server.stop();
        login(login, "sendlog!#", "");
        waitToast("上传失败");
    }

    @Test
    public void mainScreenTabsShowTheirPages() {
        MainActivity main = loginToMain("t1001", "123456");
        assertNull(shadowOf(main).getNextStartedActivity());
        View root = main.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(List.of("通行记录", "晚归记录", "未归记录")));
        // Each tab must show its own page and hide the last one; the 我的 page is awaited because
        // its name comes from a request.
        tapText(root, "审核");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root).containsAll(List.of("待我审核", "我已审核")));
        assertFalse(texts(root).contains("通行记录"));
        tapText(root, "我的");
        waitFor(() -> texts(root).contains("李文静"));
        assertFalse(texts(root).contains("待我审核"));
        tapText(root, "记录");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root).contains("通行记录"));
        assertFalse(texts(root).contains("李文静"));
    }

    @Test
    public void lostTokenBringsBackLogin() throws Exception {
        MainActivity main = loginToMain("t1001", "123456");
        int port = server.port();
        server.stop();
        // The restart keeps the same port, so Command.kServerAddress still reaches the server,
        // while the test expects the earlier login's token to be lost.
        server = BackendServer.start(port, new File("stubs/backend/data.json"));
        tapText(main.getWindow().getDecorView(), "我的");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen must clear the task, so the user cannot go back to the main screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
