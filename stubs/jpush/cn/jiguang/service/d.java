// Stand-in for the JPush Android client: a queued SDK task; it hands what it holds to the core.
package cn.jiguang.service;

import cn.jiguang.d.d.j;
import cn.jpush.android.service.PushService;

class d implements Runnable {
    private final PushService service;

    d(PushService service) { this.service = service; }

    @Override
    public void run() { j.a().c(this, service); }
}
