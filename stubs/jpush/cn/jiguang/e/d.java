// Stand-in for the JPush Android client: the SDK's log.
package cn.jiguang.e;

import android.util.Log;

public class d {
    public static void c(String tag, String msg) { Log.e(tag, msg); }
}
