package com.pgyersdk.update;

import android.app.Activity;

/**
 * Stand-in for the Pgyer SDK (a crash-report and app-update service): registering for update
 * checks is accepted; no update is ever offered.
 */
public class PgyUpdateManager {

    public static void register(Activity activity, String fileProviderAuthority) {
    }
}
