// Stand-in for the JPush Android client: a queued SDK task; it hands what it holds to the core.
package cn.jiguang.service;

import android.content.Intent;

import cn.jiguang.d.d.j;
import cn.jpush.android.service.PushService;

class e implements Runnable {
    private final PushService service;
    private final Intent intent;

    e(PushService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() { j.a().c(this, service, intent); }
}
