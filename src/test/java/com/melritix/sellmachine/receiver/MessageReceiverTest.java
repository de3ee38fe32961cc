/*
 * Broadcasts pushes to the app's MessageReceiver and checks what each push action leaves behind.
 * The effects are NotifeEvents on the default EventBus, a list-update broadcast and a row in
 * NotificationService's database. The main looper is drained after each broadcast so onReceive has
 * run before anything is checked. Only a shown notification is expected to store and post; a
 * clicked one with bad custom content and a text message produce no event.
 */
package com.melritix.sellmachine.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.melritix.sellmachine.db.NotificationService;
import com.melritix.sellmachine.lib.okhttp.bean.NotifeEvent;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Pushes delivered to the manifest's MessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onNotife(NotifeEvent event) {
        events.add(event.getCode());
    }

    private void deliver(String action, String customContent) {
        // Setting the package makes the broadcast explicit to this app; every push carries the
        // same id 7, title and content that the stored row is checked against.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "补货提醒")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "A0001 有商品缺货")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store is one per process; each test's app has its own data folder. */
    @Before
    public void newStore() throws Exception {
        // Clears the static singleton so the next use builds a store over this test's database
        // file rather than keeping a previous test's.
        Field instance = NotificationService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void shownPushIsStoredAndPostsNotifeEventWhileClickedAndTextOnlyLog() {
        EventBus.getDefault().register(this);
        deliver(XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED, "{not json");
        deliver(XGPushBaseReceiver.ACTION_TEXT_MESSAGE, null);
        assertTrue(events.isEmpty());

        deliver(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED, null);
        // Unregistered once the deliveries are done so this object is not left subscribed on the
        // process-wide bus.
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
        assertEquals(1, (int) events.get(0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.qq.xgdemo.activity.UPDATE_LISTVIEW", sent.get(sent.size() - 1).getAction());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(NotificationService.DATABASE).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.query(NotificationService.TABLE, new String[]{"msg_id", "title", "content", "update_time"}, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(7L, rows.getLong(0));
            assertEquals("补货提醒", rows.getString(1));
            assertEquals("A0001 有商品缺货", rows.getString(2));
            // Only the timestamp's length, 19 characters, is checked, so the assertion does not
            // depend on the clock.
            assertEquals(19, rows.getString(3).length());
        }
    }
}
