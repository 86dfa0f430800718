// Stand-in for the JPush Android client: counts its calls and keeps what it is handed.
package cn.jiguang.d.d;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b {
    public static volatile int calls;
    // {context, sdktype, intent} per call.
    public static final List<Object[]> received = new CopyOnWriteArrayList<>();

    public static void a() { calls++; }

    public static void a(Context context, String sdkType, Intent intent) { received.add(new Object[]{context, sdkType, intent}); }
}
