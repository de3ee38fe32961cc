package com.melritix.sellmachine.lib.utils;

import android.os.Build;

public class SystemUtil {
    /**
     * The phone's model name, as the device reports it.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
