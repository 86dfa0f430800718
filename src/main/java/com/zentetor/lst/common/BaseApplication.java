package com.zentetor.lst.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zentetor.lst.common.utils.Logger;

/**
 * Base of the teacher and student apps. It starts the Logger, tracks the activity in front and
 * keeps the first-login flag and the last seen version code in the "settings" preferences.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;
    private Activity currentActivity;

    // Set by LoginActivity before the main screen opens; PushReceiver reads it.
    public boolean hasLogIn = false;
    // Class names of the screens opened after login and by the guest link; the app sets them.
    protected String mainActivityClassName;
    protected String guestActivityClassName;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init(this);

        // The last activity created or resumed is the one in front; it is dropped when destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { currentActivity = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { currentActivity = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) currentActivity = null;
            }
        });
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    public String mainActivityClassName() {
        return mainActivityClassName;
    }

    public String guestActivityClassName() {
        return guestActivityClassName;
    }

    // 设置推送别名，由各app实现
    public abstract void registerPushClient(String uid);

    // The teacher app's package contains "teacher".
    public boolean isTeacher() {
        return getPackageName().contains("teacher");
    }

    private SharedPreferences settings() {
        return getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // True until saveLoginState has run once.
    public boolean isFirstLogin() {
        return !settings().getBoolean("loginState", false);
    }

    public void saveLoginState() {
        settings().edit().putBoolean("loginState", true).commit();
    }

    // The manifest's versionCode differs from the saved one; nothing saved counts as changed.
    public boolean isVersionChanged() {
        return settings().getInt("versionCode", -1) != versionCode();
    }

    public void saveVersionCode() {
        settings().edit().putInt("versionCode", versionCode()).commit();
    }

    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
