package com.android.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtil {
    /**
     * The versionName of the app's manifest; "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
