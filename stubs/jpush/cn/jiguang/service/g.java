// Stand-in for the JPush Android client: a queued broadcast, handled by ServiceRunner.handleReceive.
package cn.jiguang.service;

import android.content.Context;
import android.content.Intent;

class g implements Runnable {
    private final Context context;
    private final Intent intent;
    private final String action;

    g(Context context, Intent intent, String action) {
        this.context = context;
        this.intent = intent;
        this.action = action;
    }

    @Override
    public void run() { ServiceRunner.handleReceive(context, intent, action); }
}
