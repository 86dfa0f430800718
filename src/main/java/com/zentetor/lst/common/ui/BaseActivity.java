/*
 * Base activity for the app's screens: it applies the default status bar color on creation and
 * cancels any HTTP call still held when the activity is destroyed.
 */
package com.zentetor.lst.common.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zentetor.lst.common.utils.Utils;

import okhttp3.Call;

public class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses keep their one in-flight call here and clear it in their callback, so it also
     * marks a request as busy.
     */
    protected Call httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setDefaultStatusBarColor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (httpRequest != null) {
            httpRequest.cancel();
            httpRequest = null;
        }
    }
}
