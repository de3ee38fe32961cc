/*
 * Shows Android toasts through three lazily created static Toast objects, one for each kind of
 * call. Each Toast is reused by setting new text and showing it again, and all of them are gated
 * by the static isShow flag.
 */
package com.melritix.sellmachine.lib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Each Toast is created from the Context of its first call and kept for later calls, whatever
     * context those calls pass.
     */
    private static Toast mToastShort;
    private static Toast mToastLong;
    private static Toast mToastDun;
    /**
     * When this is false, every show method returns without showing anything.
     */
    public static boolean isShow = true;

    private ToastUtils() {
        // Throwing here keeps the class static-only, even when the constructor is reached through
        // reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            if (mToastShort == null)
                mToastShort = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            mToastShort.setText(message);
            mToastShort.show();
        }
    }

    public static void showShort(Context context, int message) {
        if (isShow) {
            if (mToastShort == null)
                mToastShort = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            mToastShort.setText(message);
            mToastShort.show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            if (mToastLong == null)
                mToastLong = Toast.makeText(context, "", Toast.LENGTH_LONG);
            mToastLong.setText(message);
            mToastLong.show();
        }
    }

    public static void showLong(Context context, int message) {
        if (isShow) {
            if (mToastLong == null)
                mToastLong = Toast.makeText(context, "", Toast.LENGTH_LONG);
            mToastLong.setText(message);
            mToastLong.show();
        }
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
            if (mToastDun == null)
                mToastDun = Toast.makeText(context, "", duration);
            // The shared toast was built with the first call's duration, so each call resets the
            // duration before showing.
            mToastDun.setDuration(duration);
            mToastDun.setText(message);
            mToastDun.show();
        }
    }

    public static void show(Context context, int message, int duration) {
        if (isShow) {
            if (mToastDun == null)
                mToastDun = Toast.makeText(context, "", duration);
            mToastDun.setDuration(duration);
            mToastDun.setText(message);
            mToastDun.show();
        }
    }
}
