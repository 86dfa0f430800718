// Stand-in for the JPush Android client: a queued SDK task; it hands what it holds to the core.
package cn.jiguang.service;

import android.content.Context;

import cn.jiguang.d.d.j;

class b implements Runnable {
    private final Context context;

    b(Context context) { this.context = context; }

    @Override
    public void run() { j.a().c(this, context); }
}
