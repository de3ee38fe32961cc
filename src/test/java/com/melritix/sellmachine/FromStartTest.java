package com.melritix.sellmachine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melritix.sellmachine.lib.manage.SellManageHomeActivity;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.ui.NotifeActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.VendingBackend;

/**
 * Each area reached from the app's start, screen after screen as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class FromStartTest {
    private VendingBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = new VendingBackend().start().pointApp();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        backend.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the screen the given one started last. */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity startApp() throws Exception {
        return main = open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private void drawer(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aScannedCabinetLoadsItsGoods() throws Exception {
        for (JsonElement cabinet : backend.data.getAsJsonArray("cabinets")) {
            if (cabinet.getAsJsonObject().getAsJsonObject("device").get("code").getAsString().equals("B0030")) {
                cabinet.getAsJsonObject().getAsJsonObject("device").addProperty("code", "http://weixin.qq.com/r/B0030");
            }
        }
        startApp().onScanQRCodeSuccess("http://weixin.qq.com/r/B0030");
        assertEquals("编号:http://weixin.qq.com/r/B0030", text(follow(main), R.id.txt_head));
    }

    @Test
    public void aUserLogsInFromTheDrawerAndTheDrawerShowsTheName() throws Exception {
        startApp();
        drawer(R.id.action_center);
        Activity login = follow(main);
        type(login, R.id.activity_member_login_call, "13800000001");
        type(login, R.id.activity_member_login_edit_password, "abc123");
        login.findViewById(R.id.activity_member_login_submit).performClick();
        idle();
        assertEquals("张三", text(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txt_nickname));
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aManagerLogsInFromTheDrawerToTheMerchantHomeAndPushIsBound() throws Exception {
        startApp();
        drawer(R.id.action_login);
        Activity login = follow(main);
        type(login, R.id.edit_login_username, "manager");
        type(login, R.id.edit_login_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(SellManageHomeActivity.class, follow(login).getClass());
        assertEquals("xg-token-manager", ((LoginResult) ACache.get(app).getAsObject(OkHttpConfig.LOGIN)).getToken());
    }

    @Test
    public void aPushRefreshesTheBellWhichOpensTheNotices() throws Exception {
        LoginResult manager = new LoginResult();
        manager.setLogin(true);
        manager.setCustomerId(1);
        manager.setAccout("manager");
        ACache.get(app).put(OkHttpConfig.LOGIN, manager);
        Toolbar toolbar = startApp().findViewById(R.id.toolbar);
        assertEquals(R.mipmap.icon_notife, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        backend.data.getAsJsonArray("systemMessages").forEach(row -> row.getAsJsonObject().addProperty("unread", false));
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 9L).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "已读"));
        idle();
        assertEquals(R.mipmap.icon_notife_no, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(NotifeActivity.class, follow(main).getClass());
    }
}
