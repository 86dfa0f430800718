// Stand-in for the JPush Android client: the core keeps the events and tasks it is handed.
package cn.jiguang.d.d;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class j {
    private static final j INSTANCE = new j();
    // {context, action, bundle} per event.
    public final List<Object[]> events = new CopyOnWriteArrayList<>();
    // {task, what it holds...} per task run (cn.jiguang.service b..f).
    public final List<Object[]> tasks = new CopyOnWriteArrayList<>();

    public static j a() { return INSTANCE; }

    public void b(Context context, String action, Bundle bundle) { events.add(new Object[]{context, action, bundle}); }

    public void c(Object... held) { tasks.add(held); }
}
