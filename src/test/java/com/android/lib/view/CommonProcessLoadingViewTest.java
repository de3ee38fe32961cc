/*
 * Checks that CommonProcessLoadingView animates its visibility changes: showing fades alpha in
 * from 0 and hiding fades out from 1, each over 500 ms, while the visibility value itself changes
 * at once.
 */
package com.android.lib.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonProcessLoadingViewTest {

    /**
     * Samples the view's current animation at the present moment, its first frame since no time
     * passes, and checks its 500 ms length.
     */
    private static float alphaAtStart(View view) {
        Animation animation = view.getAnimation();
        Transformation transformation = new Transformation();
        animation.getTransformation(SystemClock.uptimeMillis(), transformation);
        assertEquals(500, animation.getDuration());
        return transformation.getAlpha();
    }

    @Test
    public void fadesInAndOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonProcessLoadingView view = new CommonProcessLoadingView(activity);
        view.setVisibility(View.VISIBLE);
        assertEquals(0f, alphaAtStart(view), 0f);
        view.setVisibility(View.GONE);
        assertEquals(1f, alphaAtStart(view), 0f);
        assertEquals(View.GONE, view.getVisibility());
    }
}
