// Stand-in for the JPush Android client: keeps what it is handed and gives it back.
package cn.jiguang.g;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static String a(Context context, String packageName) { received.add(packageName); return packageName; }

    public static String a(String value) { received.add(value); return value; }
}
