/*
 * Checks how the app's push receiver handles push SDK broadcasts and how ServiceRunner routes
 * system broadcasts into the SDK core, by reading the entries the core's classes record.
 * clearCore() empties those shared lists and the counter before each test, so each count and index
 * asserted starts from zero. push() delivers a broadcast on the main looper and idles it so the
 * receiver has run when it returns. route() schedules a broadcast through ServiceRunner and then
 * waits on an empty task queued to the same worker behind it. Checks then read the last recorded
 * entry or compare list contents and counts.
 */
package com.zentetor.lst.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.teacher.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.jiguang.a.c.c;
import cn.jiguang.d.d.b;
import cn.jiguang.d.d.j;
import cn.jiguang.d.d.q;
import cn.jiguang.d.g.i;
import cn.jiguang.g.h;
import cn.jiguang.service.ServiceRunner;
import cn.jpush.android.service.PushService;

/** Jobs 23 and 24: the push broadcasts to PushReceiver, and ServiceRunner's routing of system broadcasts. */
public class PushTest extends JobTestBase {
    private Application app;

    @Before
    public void clearCore() {
        // The test application, which both the receiver broadcasts and the routed calls use as
        // their context.
        app = RuntimeEnvironment.getApplication();
        // These lists and the counter are static state shared by all tests; without clearing, one
        // test's entries would shift another's indices and counts.
        j.a().events.clear();
        j.a().tasks.clear();
        c.received.clear();
        q.received.clear();
        b.received.clear();
        b.calls = 0;
    }

    /** Broadcasts a push action to the app, as the push SDK does. */
    private void push(String action, Bundle extras) {
        // The push SDK addresses its broadcasts by the app's package as category, so the receiver
        // only matches with it.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle extras(String key, Object value) {
        Bundle bundle = new Bundle();
        // Integers and booleans keep their types; anything else is cast to String, and any other
        // type would fail with ClassCastException.
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else bundle.putString(key, (String) value);
        return bundle;
    }

    /** Schedules the system broadcast as the SDK's receiver does and waits until the SDK's worker has run it. */
    private void route(Intent intent) throws Exception {
        ServiceRunner.scheduleBroadcast(app, intent, intent.getAction());
        // The empty task is queued behind the scheduled broadcast; get() blocks until it has run.
        i.a().worker.submit(() -> { }).get();
    }

    private static Object[] lastEvent() {
        // Fails if no event is recorded; entries hold the action name at index 1 and a Bundle at
        // index 2.
        return j.a().events.get(j.a().events.size() - 1);
    }

    @Test
    public void openedNotificationOpensLoginOrMainWithTheExtras() {
        Bundle bundle = extras("cn.jpush.android.EXTRA", "{\"type\":\"verify\"}");
        // Before login, opening a notification starts the login screen with the EXTRA passed
        // through and exactly NEW_TASK and CLEAR_TOP set.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", bundle);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"type\":\"verify\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());

        loginToMain("t1001", "123456");
        // Once logged in, the same notification opens MainActivity instead, still carrying the
        // EXTRA.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", bundle);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"type\":\"verify\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void eachPushActionIsHandled() throws Exception {
        push("cn.jpush.android.intent.REGISTRATION", extras("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras("cn.jpush.android.MESSAGE", "hello"));
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras("cn.jpush.android.NOTIFICATION_ID", 7));
        push("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", extras("cn.jpush.android.EXTRA", "{\"url\":\"u\"}"));
        push("cn.jpush.android.intent.CONNECTION", extras("cn.jpush.android.CONNECTION_CHANGE", true));
        // Every handled action writes a line into logs.txt in the app's external files folder,
        // which is read back whole.
        String log = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "logs.txt").toPath()),
                StandardCharsets.UTF_8);
        for (String line : List.of("接收Registration Id : reg-1", "接收到推送下来的自定义消息: hello",
                "接收到推送下来的通知的ID: 7", "value: [url - u]", "RICH PUSH CALLBACK: {\"url\":\"u\"}",
                "cn.jpush.android.intent.CONNECTION connected state change to true")) {
            assertTrue(line, log.contains(line));
        }
        // None of these actions starts an activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scheduledCallsReachTheCore() throws Exception {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        Intent command = new Intent("cn.jpush.android.intent.REPORT");
        // Each of the five scheduling calls adds one task entry in call order; index 1 or 2 holds
        // the app, the service or the intent, depending on the method.
        ServiceRunner.scheduleForService(service);
        ServiceRunner.scheduleForContext(service);
        ServiceRunner.scheduleForPushService(service);
        ServiceRunner.scheduleForPushIntent(service, command);
        ServiceRunner.scheduleForPushAction(service);
        // Waits until the worker has run all five tasks.
        i.a().worker.submit(() -> { }).get();
        List<Object[]> tasks = j.a().tasks;
        assertEquals(5, tasks.size());
        assertSame(app, tasks.get(0)[1]);
        assertSame(service, tasks.get(0)[2]);
        assertSame(app, tasks.get(1)[1]);
        assertSame(service, tasks.get(2)[1]);
        assertSame(command, tasks.get(3)[2]);
        assertSame(service, tasks.get(4)[1]);

        route(new Intent("android.intent.action.BOOT_COMPLETED").putExtra("sdktype", "JPUSH"));
        // Boot completion raises an RTC event with a 500 ms delay and passes the sdktype extra on
        // to b.
        assertEquals("intent.RTC", lastEvent()[1]);
        assertEquals(500, ((Bundle) lastEvent()[2]).getInt("rtc_delay"));
        assertEquals("JPUSH", b.received.get(0)[1]);
        route(new Intent("android.intent.action.USER_PRESENT"));
        // User presence raises the same event with a delay of 0.
        assertEquals(0, ((Bundle) lastEvent()[2]).getInt("rtc_delay"));

        route(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.x")));
        // An added package gives c first an h entry with name and info both set to the package
        // name, then the bare name.
        assertEquals("com.x", ((h) c.received.get(0)).name);
        assertEquals("com.x", ((h) c.received.get(0)).info);
        assertEquals("com.x", c.received.get(1));
        route(new Intent("android.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.y")));
        // A removed package gives the same pair, at indices 2 and 3.
        assertEquals("com.y", ((h) c.received.get(2)).name);
        assertEquals("com.y", c.received.get(3));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        route(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
        assertEquals("intent.CONNECTIVITY_CHANGE", lastEvent()[1]);
        // A connected wifi network gives a connectivity event with connection-state true, and the
        // app is recorded in q.
        assertTrue(((Bundle) lastEvent()[2]).getBoolean("connection-state"));
        assertEquals(List.of(app), q.received);

        route(new Intent("android.os.action.POWER_SAVE_MODE_CHANGED"));
        // With power save off by default, a power save change raises an RTC event.
        assertEquals("intent.RTC", lastEvent()[1]);
        route(new Intent("cn.jpush.android.intent.ACTION_REPORT_HISTORY"));
        assertEquals(2, q.received.size());
        // Traced: seven broadcasts were routed and b.calls is 7; boot, user present, connectivity
        // and power save each added an event, 4 in all, while the package and history broadcasts
        // added none.
        assertEquals(7, b.calls);
        assertEquals(4, j.a().events.size());
    }

    @Test
    public void routingRules() throws Exception {
        // An empty package name and a missing data uri are both dropped before anything is
        // recorded or counted.
        route(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:")));
        route(new Intent("android.intent.action.PACKAGE_ADDED"));
        assertTrue(c.received.isEmpty());
        assertEquals(0, b.calls);
        // An installed package that is "removed" (e.g. replaced) gives the core only its name.
        route(new Intent("android.intent.action.PACKAGE_REMOVED", Uri.parse("package:" + app.getPackageName())));
        assertEquals(List.of(app.getPackageName()), c.received);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // noConnectivity outweighs the connected wifi info; the default of true in getBoolean
        // makes a missing key fail too.
        route(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi).putExtra("noConnectivity", true));
        assertFalse(((Bundle) lastEvent()[2]).getBoolean("connection-state", true));
        NetworkInfo mms = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE_MMS, 0, true, NetworkInfo.State.CONNECTED);
        // An MMS connection records nothing in q.
        route(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", mms));
        assertTrue(q.received.isEmpty());

        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsPowerSaveMode(true);
        // With power save on, the change raises no event.
        route(new Intent("android.os.action.POWER_SAVE_MODE_CHANGED"));
        shadowOf(power).setIsDeviceIdleMode(true);
        route(new Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
        // Only the connectivity event is recorded, so the idle-on change added none either.
        assertEquals(1, j.a().events.size());
        shadowOf(power).setIsDeviceIdleMode(false);
        route(new Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
        // Leaving idle mode does raise an RTC event.
        assertEquals("intent.RTC", lastEvent()[1]);
        assertEquals(5, b.calls);
    }
}
