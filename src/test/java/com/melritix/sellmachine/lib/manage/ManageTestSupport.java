package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.weight.CustomEditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.VendingBackend;

/**
 * Common ground of the operators' screen tests: the backend stand-in, the app-wide state and
 * EventBus afresh (both are static and would outlive a test's screens), the lock service bound,
 * the manager login and waiting for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ManageTestSupport {
    protected VendingBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new VendingBackend().start().pointApp();
        SellMachlineApp.instances = null;
        SellMachlineApp.init().openScan = true;
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, while the io thread works. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs in as the first manager on the login screen started with these extras; the screen it opens. */
    protected Intent logIn(Intent intent) throws InterruptedException {
        Activity login = Robolectric.buildActivity(SellManageLoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(com.melritix.sellmachine.lib.R.id.edit_login_username)).setText("manager");
        ((CustomEditText) login.findViewById(com.melritix.sellmachine.lib.R.id.edit_login_pwd)).setText("123456");
        login.findViewById(com.melritix.sellmachine.lib.R.id.btn_login).performClick();
        await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the screen the activity asked for last, checking it is of the expected class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The goods of the backend's cabinet with the code. */
    protected JsonArray goodsOf(String code) {
        for (JsonElement cabinet : backend.data.getAsJsonArray("cabinets")) {
            if (cabinet.getAsJsonObject().getAsJsonObject("device").get("code").getAsString().equals(code)) {
                return cabinet.getAsJsonObject().getAsJsonArray("goods");
            }
        }
        return null;
    }

    /** The list's row at the position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
