/*
 * Builds a screen in code, an AdSlideView header under a PullScrollView that wraps one TextView,
 * then feeds the scroll view a down, move and up touch sequence. The listener must hear drag while
 * the content is pulled down and dragout on release, in that order.
 */
package com.android.lib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example of the library part: a screen with a sliding ad header behind a PullScrollView, which
 * reports the user pulling its content down and letting go.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExampleTest {

    @Test
    public void pullScrollViewReportsPull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSlideView header = new AdSlideView(activity);
        header.setAdImageUrls(Arrays.asList("file:///ad0.png", "file:///ad1.png"));
        PullScrollView scrollView = new PullScrollView(activity, null);
        TextView content = new TextView(activity);
        content.setText("Goods of the cabinet");
        scrollView.addView(content);
        // The view is built in code, so Android never calls onFinishInflate; the test calls it
        // itself after the content child is added.
        scrollView.onFinishInflate();
        scrollView.setHeader(header);
        FrameLayout screen = new FrameLayout(activity);
        // The header gets a fixed 300 px height, and both children share one FrameLayout, so the
        // scroll view lies over the header.
        screen.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 300));
        screen.addView(scrollView);
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> reported = new ArrayList<>();
        scrollView.setOnPullScrollListener(new PullScrollView.OnPullScrollListener() {
            public void dragout() { reported.add("dragout"); }
            public void drag() { reported.add("drag"); }
            public void scroll(int l, int t, int oldl, int oldt) { }
        });
        touch(scrollView, MotionEvent.ACTION_DOWN, 400);
        // A 100 px downward move, from y 400 to 500, is the pull; scroll callbacks are ignored, so
        // only drag and dragout are recorded.
        touch(scrollView, MotionEvent.ACTION_MOVE, 500);
        touch(scrollView, MotionEvent.ACTION_UP, 500);
        assertEquals(Arrays.asList("drag", "dragout"), reported);
    }

    /**
     * Each event uses the current uptime as both down time and event time, always at x 100.
     */
    private static void touch(PullScrollView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
