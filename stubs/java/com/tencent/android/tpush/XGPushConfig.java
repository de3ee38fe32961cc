package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK (a push-message service): switching its debug log is accepted.
 */
public class XGPushConfig {

    public static void enableDebug(Context context, boolean debugMode) {
    }
}
