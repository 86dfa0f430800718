// Stand-in for the JPush Android client: a queued SDK task; it hands what it holds to the core.
package cn.jiguang.service;

import android.app.Service;
import android.content.Context;

import cn.jiguang.d.d.j;

class c implements Runnable {
    private final Context context;
    private final Service service;

    c(Context context, Service service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void run() { j.a().c(this, context, service); }
}
