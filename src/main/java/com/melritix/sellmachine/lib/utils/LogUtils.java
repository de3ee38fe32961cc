/*
 * Forwards debug and error messages to Android's Log under the given tag or the default one, and
 * drops them while isDebug is false.
 */
package com.melritix.sellmachine.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper: logs only while the app is debuggable (set by init).
 */
public class LogUtils {
    private static final String TAG = "SellMachine";
    /**
     * Stays true until init runs, so messages logged before init are printed even in a
     * non-debuggable build.
     */
    public static boolean isDebug = true;

    public static void init(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
