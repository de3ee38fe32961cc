/*
 * Shows a LoadingDialog with its text, closes it through dimissToDo and checks that the callback
 * runs, and checks that SecondLoadingDialog hides its second line when given empty text.
 */
package com.android.lib.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTextThenClosesAndCallsListener() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setText("Opening door");
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Opening door", ((TextView) dialog.findViewById(R.id.process_loading_view_text)).getText().toString());
        boolean[] called = {false};
        // The dialog is hidden at once, but the callback is only seen after the main looper is
        // advanced by 300 ms, so it is posted with a delay rather than called inline.
        dialog.dimissToDo(() -> called[0] = true);
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(called[0]);
    }

    @Test
    public void secondDialogHidesSecondLineOnEmptyText() {
        SecondLoadingDialog dialog = new SecondLoadingDialog(activity);
        // An empty second text removes that line from the layout (GONE, not INVISIBLE).
        dialog.setTextSecond("");
        assertEquals(View.GONE, dialog.findViewById(R.id.process_loading_view_text2).getVisibility());
    }
}
