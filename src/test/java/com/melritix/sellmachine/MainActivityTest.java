/*
 * Runs MainActivity under Robolectric against a VendingBackend started for each test, covering the
 * scan screen, the drawer and toolbar, and the login, logout, notice and cabinet flows reached
 * from it. Login state lives in ACache: tests seed it before start and read it back afterwards.
 * Every screen a test builds is kept in started so tearDown can destroy it before the backend
 * stops. Work on other threads is waited for with idle, and screens started by another are taken
 * from its recorded intents through next or follow, which consume them.
 */
package com.melritix.sellmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jude.rollviewpager.RollPagerView;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.SellNewMainActivity;
import com.melritix.sellmachine.lib.manage.SellManageHomeActivity;
import com.melritix.sellmachine.lib.manage.SellManageLoginActivity;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.ui.AboutAsActivity;
import com.melritix.sellmachine.ui.FeedBackActivity;
import com.melritix.sellmachine.ui.LoginActivity;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.VendingBackend;

/**
 * The scan screen, started as the app starts it (App through the manifest, then MainActivity), and
 * each area reached from it screen after screen as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests edit backend.data to change what later
     * requests see.
     */
    private VendingBackend backend;
    /**
     * The MainActivity built most recently by start; some tests destroy it by hand before starting
     * a second one.
     */
    private ActivityController<MainActivity> controller;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The backend is running and pointApp has been called before any screen is built, so every
        // screen in a test talks to this instance.
        backend = new VendingBackend().start().pointApp();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as facing back so the scanner has a camera to open; camera(main) is
        // non-null only once it did.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : started) {
            // Screens a test already destroyed are skipped, so no screen goes through destroy
            // twice.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // The backend stops only after every screen is gone.
        backend.stop();
    }

    private MainActivity start(boolean cameraGranted) throws Exception {
        // The permission is granted before the activity is built, so it is already held during
        // onCreate; with false, the screen has to ask for it.
        if (cameraGranted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        // setup runs create, start and resume; idle then lets the work started there finish.
        idle();
        return controller.get();
    }

    /** Opens the screen the given one started last, as the app opens it. */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        return open(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, and the intent itself is passed on
        // so the new screen reads the same extras.
        ActivityController<Activity> screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        started.add(screen);
        idle();
        return screen.get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void idle() throws InterruptedException {
        // Fifteen rounds of a 20 ms sleep and a main-looper drain, about 300 ms in all, give other
        // threads time to post back and run what they posted.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String nickname(MainActivity main) {
        // The nickname text lives in the first header view of the navigation drawer, not in the
        // activity's own layout.
        return ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.txt_nickname)).getText().toString();
    }

    private Intent next(MainActivity main) {
        // Returns null when nothing more was started, and consumes the intent it returns.
        return shadowOf(main).getNextStartedActivity();
    }

    private void cacheUser(String name, String nickName, String phone) {
        // Builds a logged-in phone user and caches it under USER_LOGIN before start; the drawer
        // header and its fifth item show that state, as the tests assert.
        PhoneUserInfo.PhoneUserInfoBean user = new PhoneUserInfo.PhoneUserInfoBean();
        user.setName(name);
        user.setNickName(nickName);
        user.setPhone(phone);
        user.setLogin(true);
        ACache.get(app).put(OkHttpConfig.USER_LOGIN, user);
    }

    /**
     * Makes a private field of a class loaded by name readable and writable, used to reach into
     * the QR scanner's view and preview.
     */
    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Camera camera(MainActivity main) throws Exception {
        // The scanner view keeps its camera in mCamera; null means no camera was opened.
        return (Camera) field("cn.bingoogolapple.qrcode.core.QRCodeView", "mCamera").get(main.findViewById(R.id.zxingview));
    }

    @Test
    public void startShowsTheScanScreenAndTheDrawerHeaderByLoginState() throws Exception {
        MainActivity main = start(true);
        // Starting the app through the manifest has already set up the shared HTTP client before
        // the first screen runs.
        assertNotNull(SellMachlineApp.instances.mMyOkHttp);
        assertEquals("扫一扫", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // The roll view's first child is its ViewPager, whose adapter is expected to hold two
        // pages.
        assertEquals(2, ((ViewPager) ((RollPagerView) main.findViewById(R.id.roll_page_view)).getChildAt(0)).getAdapter().getCount());
        assertEquals("版本：1.9.1", ((TextView) main.findViewById(R.id.txt_version)).getText().toString());
        // With nothing cached, the header shows the login prompt and the fifth drawer item is
        // hidden.
        assertEquals("登录/注册", nickname(main));
        assertFalse(drawerMenu(main).getItem(4).isVisible());
        // The first screen is destroyed so the second start builds a new MainActivity, which reads
        // the user cached just below.
        controller.pause().stop().destroy();

        cacheUser("", "", "13800000001");
        main = start(true);
        // With an empty name and nickname, the header falls back to the phone number.
        assertEquals("13800000001", nickname(main));
        assertTrue(drawerMenu(main).getItem(4).isVisible());
    }

    @Test
    public void aScannedCabinetCodeOpensTheCabinetWithItsGoodsAndOtherTextIsIgnored() throws Exception {
        for (JsonElement cabinet : backend.data.getAsJsonArray("cabinets")) {
            JsonObject device = cabinet.getAsJsonObject().getAsJsonObject("device");
            // Rewrites cabinet B0030's device code in the backend data so that the scanned URL
            // names a known cabinet.
            if (device.get("code").getAsString().equals("B0030")) device.addProperty("code", "http://weixin.qq.com/r/B0030");
        }
        MainActivity main = start(true);
        assertNotNull(camera(main));
        Field spotting = field("cn.bingoogolapple.qrcode.core.QRCodeView", "mSpotAble");
        // Text that names no cabinet starts nothing and leaves spotting on, so scanning goes on.
        main.onScanQRCodeSuccess("just some text");
        assertNull(next(main));
        assertTrue(spotting.getBoolean(main.findViewById(R.id.zxingview)));
        main.onScanQRCodeSuccess("http://weixin.qq.com/r/B0030");
        // A matching code turns spotting off at once; the pause and resume below turn it back on
        // for when the user returns.
        assertFalse(spotting.getBoolean(main.findViewById(R.id.zxingview)));
        controller.pause().resume();
        assertTrue(spotting.getBoolean(main.findViewById(R.id.zxingview)));
        Intent cabinet = next(main);
        assertEquals(SellNewMainActivity.class.getName(), cabinet.getComponent().getClassName());
        // The cabinet screen receives the scanned text under KEY_MODEL_LIGHT and shows it in its
        // header.
        assertEquals("http://weixin.qq.com/r/B0030", cabinet.getStringExtra("KEY_MODEL_LIGHT"));
        assertEquals("编号:http://weixin.qq.com/r/B0030", ((TextView) open(cabinet).findViewById(R.id.txt_head)).getText().toString());
    }

    @Test
    public void grantingTheCameraStartsItWithoutTheBluetoothPromptAndRefusingItCloses() throws Exception {
        MainActivity main = start(false);
        // Without the camera, the screen asks for it with request code 2, the code the results
        // below are delivered with.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(camera(main));
        // Drains every started intent and checks that none asks to enable Bluetooth.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.getAction());
        }
        assertFalse(main.isFinishing());
        // A refusal shows the toast and finishes the screen.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在应用管理中打开“相机”访问权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLightButtonTogglesTheFlashlight() throws Exception {
        // Declares a flash so that the light button has a torch to switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainActivity main = start(true);
        Object preview = field("cn.bingoogolapple.qrcode.core.QRCodeView", "mPreview").get(main.findViewById(R.id.zxingview));
        // The preview's private flags are set to created and previewing, as a running preview
        // would have them, since no real surface exists here.
        field("cn.bingoogolapple.qrcode.core.CameraPreview", "mSurfaceCreated").set(preview, true);
        field("cn.bingoogolapple.qrcode.core.CameraPreview", "mPreviewing").set(preview, true);
        // Each click flips the flash mode: on, then off again.
        main.findViewById(R.id.img_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(main).getParameters().getFlashMode());
        main.findViewById(R.id.img_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(main).getParameters().getFlashMode());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutShowsOnlyWhenLoggedIn() throws Exception {
        MainActivity main = start(true);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.action_login, 0);
        Intent manage = next(main);
        assertEquals(SellManageLoginActivity.class.getName(), manage.getComponent().getClassName());
        // The default passed is true, so reading false proves the extra was set, and set to false.
        assertFalse(manage.getBooleanExtra("KEY_ROTE_MANAGE", true));
        nav.getMenu().performIdentifierAction(R.id.action_center, 0);
        // While logged out, the user centre item and the header nickname both lead to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.action_fook, 0);
        assertEquals(FeedBackActivity.class.getName(), next(main).getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.action_about, 0);
        assertEquals(AboutAsActivity.class.getName(), next(main).getComponent().getClassName());
        nav.getHeaderView(0).findViewById(R.id.txt_nickname).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        controller.pause().stop().destroy();

        cacheUser("张三", "", "");
        main = start(true);
        nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.action_center, 0);
        // The user centre screen is named by string; once logged in, the same item leads there
        // instead of LoginActivity.
        assertEquals("com.melritix.sellmachine.ui.user.UserCenterActivity", next(main).getComponent().getClassName());
        // Logout starts LoginActivity, resets the header and hides the fifth item, and keeps the
        // cached user but with its login flag false.
        nav.getMenu().performIdentifierAction(R.id.action_exit, 0);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("登录/注册", nickname(main));
        assertFalse(nav.getMenu().getItem(4).isVisible());
        assertFalse(((PhoneUserInfo.PhoneUserInfoBean) ACache.get(app).getAsObject(OkHttpConfig.USER_LOGIN)).isLogin());
    }

    @Test
    public void unreadNoticesLightTheBellAPushRefreshesItAndItOpensTheNotices() throws Exception {
        LoginResult manager = new LoginResult();
        manager.setLogin(true);
        manager.setCustomerId(1);
        manager.setAccout("manager");
        // A logged-in manager account with customer id 1 is cached under LOGIN before start; with
        // it the bell shows and the push token is stored.
        ACache.get(app).put(OkHttpConfig.LOGIN, manager);
        MainActivity main = start(true);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The bell starts lit while the backend data holds unread system messages, and the cached
        // manager login has gained the push token.
        assertEquals(R.mipmap.icon_notife, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        assertEquals("xg-token-manager", ((LoginResult) ACache.get(app).getAsObject(OkHttpConfig.LOGIN)).getToken());

        // Marks every message read in the backend, then sends the push library's
        // notification-shown broadcast to this package; after idle the screen shows the bell's
        // unlit icon.
        backend.data.getAsJsonArray("systemMessages").forEach(row -> row.getAsJsonObject().addProperty("unread", false));
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 9L).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "已读"));
        idle();
        assertEquals(R.mipmap.icon_notife_no, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());

        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // The bell's menu item opens the notices screen.
        assertEquals(NotifeActivity.class, follow(main).getClass());
    }

    @Test
    public void backGoesHomeAndAForcedLogoutOffersTheManagerLogin() throws Exception {
        MainActivity main = start(true);
        // Back is consumed: the user is sent to the home screen and the activity is not finished.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(next(main).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        // A new intent carrying loginout 1 shows the forced-logout dialog within one second of
        // looper time.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("loginout", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该账号在另一设备登录，您被迫下线", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog leads to the manager login screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SellManageLoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aUserLogsInFromTheDrawerAndTheDrawerShowsTheName() throws Exception {
        MainActivity main = start(true);
        drawerMenu(main).performIdentifierAction(R.id.action_center, 0);
        // The login screen is opened from the intent the drawer item started; after submitting,
        // the backend's reply for this phone puts its name in the drawer of the MainActivity still
        // running.
        Activity login = follow(main);
        type(login, R.id.activity_member_login_call, "13800000001");
        type(login, R.id.activity_member_login_edit_password, "abc123");
        login.findViewById(R.id.activity_member_login_submit).performClick();
        idle();
        assertEquals("张三", nickname(main));
    }

    @Test
    public void aManagerLogsInFromTheDrawerToTheMerchantHomeAndPushIsBound() throws Exception {
        MainActivity main = start(true);
        drawerMenu(main).performIdentifierAction(R.id.action_login, 0);
        Activity login = follow(main);
        type(login, R.id.edit_login_username, "manager");
        type(login, R.id.edit_login_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // Logging in the manager account opens the merchant home, and the cached login now holds
        // the push token.
        assertEquals(SellManageHomeActivity.class, follow(login).getClass());
        assertEquals("xg-token-manager", ((LoginResult) ACache.get(app).getAsObject(OkHttpConfig.LOGIN)).getToken());
    }
}
