/*
 * Starts an activity by class from any Context, optionally with extras, and can close the calling
 * activity afterwards.
 */
package com.melritix.sellmachine.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens.
 */
public class IntentUtil {

    public static void gotoActivity(Context context, Class<?> cls) {
        gotoActivity(context, cls, null);
    }

    public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        // A Context that is not an Activity, such as the application or a service, has no task to
        // start into, so NEW_TASK is added for it.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoActivityAndFinish(Context context, Class<?> cls) {
        gotoActivity(context, cls);
        // Only an Activity context is finished; for any other context the new screen is still
        // requested.
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
