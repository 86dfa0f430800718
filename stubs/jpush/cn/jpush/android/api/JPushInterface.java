// Stand-in for the JPush Android client: keeps what the app hands it so a test can read it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static boolean debugMode;
    public static Context initContext, aliasContext;
    public static int aliasSequence;
    public static String alias;

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context context) { initContext = context; }

    public static void setAlias(Context context, int sequence, String a) {
        aliasContext = context;
        aliasSequence = sequence;
        alias = a;
    }
}
