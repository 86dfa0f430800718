/*
 * Launch screen that waits 1500 ms and then opens the startup pages or the login screen. The
 * choice depends on BaseApplication's version-changed flag.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.zentetor.lst.common.BaseApplication;

public class SplashActivity extends AppCompatActivity {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After 1500 ms on the splash, the app routes to the next screen, unless the splash was
        // closed before.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMain();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message on the handler, which includes the delayed showMain
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A changed version opens StartupActivity, and any other case opens LoginActivity. finish()
     * removes the splash so Back does not return to it.
     */
    private void showMain() {
        if (BaseApplication.getInstance().isVersionChanged()) {
            startActivity(new Intent(this, StartupActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        finish();
    }
}
