// Stand-in for the JPush Android client: keeps the contexts it is handed.
package cn.jiguang.d.d;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class q {
    public static final List<Context> received = new CopyOnWriteArrayList<>();

    public static void a(Context context) { received.add(context); }
}
