// Stand-in for the JPush Android client: keeps the package names and reports it is handed.
package cn.jiguang.a.c;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jiguang.g.h;

public class c {
    // A String (package name) or an h (report) per call.
    public static final List<Object> received = new CopyOnWriteArrayList<>();

    public static void a(Context context, String packageName) { received.add(packageName); }

    public static void a(Context context, h report) { received.add(report); }
}
