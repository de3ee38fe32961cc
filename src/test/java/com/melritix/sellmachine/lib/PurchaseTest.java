package com.melritix.sellmachine.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.PurchaseActions;
import backend.VendingBackend;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Shared setup of the purchase tests: the app-wide state App.onCreate sets up, made anew (it
 * outlives a test), the backend stand-in, Bluetooth on, the BleService bound as the host binds it,
 * requests made on the calling thread (their answers still come through the main looper), and the
 * screens started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PurchaseTest {
    protected VendingBackend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        SellMachlineApp.instances = null;
        SellMachlineApp.init().openScan = true;
        WXAPIFactory.getSentRequests().clear();
        backend = new VendingBackend().start().pointApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
    }

    @After
    public void tearDownApp() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        BluetoothControlService.allClose();
        backend.stop();
        RxJavaHooks.reset();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the screen the given one started last, with the intent it used. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || !intent.getComponent().getClassName().equals(screen.getName()) ? null : start(screen, intent);
    }

    /** Destroys a screen this test started, as the system does once it has finished. */
    protected void destroy(Activity screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) controller.pause().stop().destroy();
        }
    }

    protected Intent extras(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    /** The cabinet screen as MainActivity's scan opens it. */
    protected SellNewMainActivity scan(String code) {
        return start(SellNewMainActivity.class, extras("KEY_MODEL_LIGHT", code));
    }

    /** Taps a box of the cabinet screen's grid. */
    protected void tap(SellNewMainActivity screen, int box) {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
        grid.scrollToPosition(box);
        frame();
        grid.findViewHolderForAdapterPosition(box).itemView.performClick();
        idle();
    }

    /** The product screen of a box, opened from the cabinet screen of the scanned code. */
    protected SellProductInfoActivity product(String code, int box) {
        SellNewMainActivity screen = scan(code);
        tap(screen, box);
        return next(screen, SellProductInfoActivity.class);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so that views laid out anew are drawn. */
    protected void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The toolbar's back arrow. */
    protected void back(BaseSellActivity screen) {
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
            if (screen.toolbar.getChildAt(i) instanceof ImageButton) screen.toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    /** A pull on the screen's refresh layout. */
    protected void pullToRefresh(BaseSellActivity screen) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.swiperereshlayout)).onRefresh();
        idle();
    }

    protected void passTime(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The backend's customer of this id logged in, cached as a login caches it. */
    protected void logIn(int id) {
        for (JsonElement row : backend.data.getAsJsonArray("users")) {
            PhoneUserInfo.PhoneUserInfoBean user = new Gson().fromJson(row, PhoneUserInfo.PhoneUserInfoBean.class);
            user.setLogin(true);
            if (user.getId() == id) ACache.get(RuntimeEnvironment.getApplication()).put(OkHttpConfig.USER_LOGIN, user);
        }
    }

    /** Picks an entry of the coupon dialog and answers the entries it offered. */
    protected List<String> chooseCoupon(SellProductInfoActivity screen, int entry) {
        click(screen, R.id.txt_youh);
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String[] entries = new String[list.getCount()];
        for (int i = 0; i < entries.length; i++) entries[i] = (String) list.getItemAtPosition(i);
        list.performItemClick(null, entry, entry);
        idle();
        return Arrays.asList(entries);
    }

    private ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The door screen of a box bought and paid through the checkout; WeChat tells the backend so. */
    protected PayFinishActivity paid(String code, int box) {
        SellProductInfoActivity product = product(code, box);
        click(product, R.id.btn_fukaun);
        SellCheckPayActivity checkout = next(product, SellCheckPayActivity.class);
        WXAPIFactory.setPayAnswer(true);
        click(checkout, R.id.btn_pay);
        PurchaseActions.notifyPaid(backend, ((PayReq) WXAPIFactory.getSentRequests().get(WXAPIFactory.getSentRequests().size() - 1)).prepayId);
        return next(next(checkout, WXPayEntryActivity.class), PayFinishActivity.class);
    }
}
