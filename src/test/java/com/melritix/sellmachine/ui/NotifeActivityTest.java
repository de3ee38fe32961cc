/*
 * Drives NotifeActivity, the list of message types, and NotifeCkActivity, the messages of one
 * type, against a local VendingBackend. A logged-in LoginResult is cached before each screen is
 * built. Each load of the types list is counted through the NotifeEvent it posts on the default
 * EventBus, which is how a reload is known to have finished. A tap on a row's first child opens
 * that type's messages and a tap on its second child deletes. The tests cover deletes that
 * succeed, a refresh that clears drawn rows before its answer arrives, and deletes that fail with
 * the backend stopped.
 */
package com.melritix.sellmachine.ui;

import static com.melritix.sellmachine.ui.test.DiagnosticScreensTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.NotifeEvent;
import com.melritix.sellmachine.lib.utils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.VendingBackend;

/** The system messages from MainActivity's bell: the list by type and the messages of a type. */
@RunWith(RobolectricTestRunner.class)
public class NotifeActivityTest {
    private VendingBackend backend;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new VendingBackend().start().pointApp();
        LoginResult login = new LoginResult();
        login.setLogin(true);
        login.setCustomerId(1);
        // The screens read the login from ACache under OkHttpConfig.LOGIN, so it must be cached
        // before any screen is built.
        ACache.get(RuntimeEnvironment.getApplication()).put(OkHttpConfig.LOGIN, login);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onNotife(NotifeEvent event) {
        events.add(event.getCode());
    }

    private static ViewGroup row(RecyclerView list, int position) {
        // Measuring and laying out over 1080 by 1920 makes the RecyclerView create row views;
        // getChildAt counts from the first drawn row, which is position 0 while the list is
        // unscrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (ViewGroup) list.getChildAt(position);
    }

    private static int drawn(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Children after layout are the rows actually drawn, which may differ from the adapter's
        // item count.
        return list.getChildCount();
    }

    private static String unread(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_number)).getText().toString();
    }

    @Test
    public void listByTypeOpensMessagesOfTypeAndDeletesBySwipe() throws Exception {
        NotifeActivity activity = Robolectric.buildActivity(NotifeActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.recyList);
        await(() -> types.getAdapter().getItemCount() == 2);
        assertEquals("未读：1", unread(types, 0));
        // The first load posts one NotifeEvent.
        assertEquals(1, events.size());

        row(types, 0).getChildAt(0).performClick();
        // The click only records the started Intent, so the messages screen is built from it by
        // hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NotifeCkActivity messages = Robolectric.buildActivity(NotifeCkActivity.class, intent).setup().get();
        RecyclerView ofType = messages.findViewById(R.id.recyList);
        await(() -> ofType.getAdapter().getItemCount() == 2);
        // The second child of the row at position 1 deletes it: the request must carry msgId 2 and
        // one message must remain after the refresh.
        row(ofType, 1).getChildAt(1).performClick();
        await(() -> backend.last("queryVipSystemMsg").param("msgId") != null);
        assertEquals("2", backend.last("queryVipSystemMsg").param("msgId"));
        await(() -> !messages.swiperereshlayout.isRefreshing());
        assertEquals(1, ofType.getAdapter().getItemCount());

        activity.loadData();
        await(() -> events.size() == 2);
        // Once its messages have been opened, the first type shows zero unread on reload.
        assertEquals("未读：0", unread(types, 0));
        row(types, 1).getChildAt(1).performClick();
        await(() -> events.size() == 3);
        assertEquals(1, types.getAdapter().getItemCount());
        activity.loadData();
        // The deleted type stays gone after a fresh load, leaving only message type 1.
        await(() -> events.size() == 4);
        assertEquals(1, types.getAdapter().getItemCount());
        assertEquals("消息类型：1", ((TextView) row(types, 0).findViewById(R.id.txt_type)).getText().toString());
    }

    @Test
    public void aRefreshDrawsNoRowThatTheListNoLongerHolds() throws Exception {
        NotifeActivity activity = Robolectric.buildActivity(NotifeActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.recyList);
        await(() -> types.getAdapter().getItemCount() == 2);
        assertEquals(2, drawn(types));
        activity.loadData();
        // Right after loadData, before the answer comes, no row is drawn, so rows of the old items
        // never show.
        assertEquals(0, drawn(types));
        await(() -> types.getAdapter().getItemCount() == 2);
        assertEquals(2, drawn(types));

        row(types, 0).getChildAt(0).performClick();
        NotifeCkActivity messages = Robolectric.buildActivity(NotifeCkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView ofType = messages.findViewById(R.id.recyList);
        await(() -> ofType.getAdapter().getItemCount() == 2);
        assertEquals(2, drawn(ofType));
        messages.loadData();
        assertEquals(0, drawn(ofType));
    }

    @Test
    public void aDeleteThatFailsKeepsItsRowAndSaysSo() throws Exception {
        NotifeActivity activity = Robolectric.buildActivity(NotifeActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.recyList);
        await(() -> types.getAdapter().getItemCount() == 2);
        row(types, 0).getChildAt(0).performClick();
        NotifeCkActivity messages = Robolectric.buildActivity(NotifeCkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView ofType = messages.findViewById(R.id.recyList);
        await(() -> ofType.getAdapter().getItemCount() == 2);

        // With the backend stopped both deletes fail: each list keeps its two items and the
        // network message is shown.
        backend.stop();
        row(ofType, 1).getChildAt(1).performClick();
        await(() -> !messages.swiperereshlayout.isRefreshing());
        assertEquals(2, ofType.getAdapter().getItemCount());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        row(types, 1).getChildAt(1).performClick();
        await(() -> !activity.swiperereshlayout.isRefreshing());
        assertEquals(2, types.getAdapter().getItemCount());
    }
}
