/*
 * Stand-in for the JPush client's JPushInterface (cn.jpush.android.api): the push service cannot
 * be reached here, so it only keeps what it is given.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static boolean debugMode;
    public static boolean initialized;
    public static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new LinkedHashSet<>(tags);
    }
}
