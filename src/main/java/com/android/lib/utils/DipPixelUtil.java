package com.android.lib.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen's density.
 */
public class DipPixelUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
