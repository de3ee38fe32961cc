/*
 * Drives AdSlideView under Robolectric. Its pager starts on a high page index, moves on by one
 * page every 3000 ms of looper time, and maps the current index onto an image and an indicator
 * dot. It reports clicks by image position and the close button through listeners, keeps auto play
 * going after a cancelled touch, and stops it once the view is detached.
 */
package com.android.lib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSlideViewTest {

    @Test
    public void pagesAutoPlaysAndReportsClickAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSlideView view = new AdSlideView(activity);
        activity.setContentView(view);
        view.setAdImageUrls(Arrays.asList("file:///ad0.png", "file:///ad1.png", "file:///ad2.png"));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = view.findViewById(R.id.ad_image_container);
        // With three images the pager starts at 300; 300 modulo 3 is 0, which is why the click
        // below reports image 0.
        assertEquals(300, pager.getCurrentItem());

        List<Integer> clicked = new ArrayList<>();
        view.setAdClickListener(clicked::add);
        // Only the page whose left edge equals the pager's scroll offset is the one on screen, so
        // exactly that child is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList(0), clicked);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // One 3000 ms interval moves the pager to 301, and 301 modulo 3 is 1, so dot 1 takes a
        // different colour while dots 0 and 2 share the other one.
        assertEquals(301, pager.getCurrentItem());
        ViewGroup dots = view.findViewById(R.id.ad_indicator_container);
        assertNotEquals(colorOf(dots.getChildAt(0)), colorOf(dots.getChildAt(1)));
        assertEquals(colorOf(dots.getChildAt(0)), colorOf(dots.getChildAt(2)));

        boolean[] closed = {false};
        view.setAdCloseListener(() -> closed[0] = true);
        view.findViewById(R.id.ad_close_btn).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void autoPlayResumesAfterACancelledTouchAndStopsWhenDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSlideView view = new AdSlideView(activity);
        activity.setContentView(view);
        view.setAdImageUrls(Arrays.asList("file:///ad0.png", "file:///ad1.png"));
        ViewPager pager = view.findViewById(R.id.ad_image_container);
        // A DOWN followed by a CANCEL must not leave auto play paused: with two images the pager
        // still advances one step to 201 within 3000 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(201, pager.getCurrentItem());

        ((ViewGroup) view.getParent()).removeView(view);
        // After removal from its parent, 6000 ms more (two intervals) leave the index at 201, so
        // the timer is stopped on detach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(201, pager.getCurrentItem());
    }

    /**
     * Reads a dot's colour from its GradientDrawable background, the drawable type every dot here
     * is cast to.
     */
    private static int colorOf(View dot) {
        return ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor();
    }
}
