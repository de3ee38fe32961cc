package com.pgyersdk.crash;

import android.content.Context;

/**
 * Stand-in for the Pgyer SDK (a crash-report and app-update service): registering for crash
 * reports is accepted and nothing is sent anywhere.
 */
public class PgyCrashManager {

    public static void register(Context context) {
    }
}
