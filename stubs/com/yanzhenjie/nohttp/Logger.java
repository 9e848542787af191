/*
 * Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp): switches the log of the requests on and
 * sets its tag.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static boolean debug;
    private static String tag = "NoHttp";

    public static void setDebug(boolean b) {
        debug = b;
    }

    public static void setTag(String t) {
        tag = t;
    }

    /** 调试模式下打印一行。 */
    public static void d(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
