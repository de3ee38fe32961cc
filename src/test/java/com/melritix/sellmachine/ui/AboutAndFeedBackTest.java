/*
 * Checks the about screen's text and the feedback screen's submit path, with a VendingBackend
 * started before each test and stopped after. The send helper builds a feedback screen, types the
 * text, taps submit and polls until the screen finishes or a toast appears, so each test can then
 * read either outcome. Feedback is checked for its length rule, for being stored in the backend's
 * opinions, and for the message shown when the backend is down.
 */
package com.melritix.sellmachine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melritix.sellmachine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.VendingBackend;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedBackTest {
    private VendingBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new VendingBackend().start().pointApp();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aboutShowsTheVersionAndTheTextOfTheAppInUse() {
        AboutAsActivity about = Robolectric.buildActivity(AboutAsActivity.class).setup().get();
        assertEquals("云客e购 1.9.1", ((TextView) about.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.txt_yg).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.txt_ez).getVisibility());
    }

    private FeedBackActivity send(String text) throws Exception {
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedBack.findViewById(R.id.edit_feed_content)).setText(text);
        feedBack.findViewById(R.id.btn_submin).performClick();
        // Polls at most 100 times at 20 ms, about two seconds, draining the main looper each round
        // so the answer's callback can run.
        for (int i = 0; i < 100 && !feedBack.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return feedBack;
    }

    @Test
    public void feedBackOfTenCharactersOrFewerIsNotSent() throws Exception {
        // Exactly ten characters is still rejected, and no insertOpinionNew request is made.
        FeedBackActivity feedBack = send("0123456789");
        assertEquals("请输入10个字以上的建议", ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
        assertEquals(null, backend.last("insertOpinionNew"));
    }

    @Test
    public void longerFeedBackIsKeptAndTheScreenCloses() throws Exception {
        FeedBackActivity feedBack = send("柜门打开太慢了，希望改进一下");
        assertTrue(feedBack.isFinishing());
        assertEquals("柜门打开太慢了，希望改进一下", backend.data.getAsJsonArray("opinions").get(0).getAsString());
    }

    @Test
    public void aFailedFeedBackSaysSoAndStays() throws Exception {
        // With the backend stopped the request fails, so the screen shows the resubmit message
        // instead of closing.
        backend.stop();
        FeedBackActivity feedBack = send("柜门打开太慢了，希望改进一下");
        assertEquals("数据异常，请重新提交", ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
    }
}
