// Stand-in for the JPush Android client: the core always starts.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static boolean init(Context context, boolean b) { return true; }
}
