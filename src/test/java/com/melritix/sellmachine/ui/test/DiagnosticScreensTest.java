/*
 * Drives the diagnostic screens end to end under Robolectric: the test login, the lock device
 * list, the QR test and the box options screen, which opens boxes over Bluetooth or through the
 * backend's GPRS command. Before each test a VendingBackend is started and BleService is
 * registered for binding, and the backend is stopped afterwards. Answers that come from other
 * threads are waited for with await, which drains the main looper, while the Bluetooth flows move
 * the looper clock forward with idleFor. The box options screen takes its device code from the
 * KEY_MODEL_LIGHT extra, the same extra the list and QR screens pass on.
 */
package com.melritix.sellmachine.ui.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.VendingBackend;
import lock.BleLock;

/** The diagnostic screens: test login, device list, QR test and box options. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticScreensTest {
    private VendingBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test; tearDown stops it, and a test may stop it earlier to make
        // the screen's requests fail.
        backend = new VendingBackend().start().pointApp();
        // Maps BleService's component to the binder of a service built by setupService, so a
        // screen that binds BleService receives that binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and then running everything queued on the main looper,
     * so it waits about 5 seconds at most plus the work done. The sleep gives work on other
     * threads time to post its result. On timeout it returns quietly and leaves the assertion
     * after it to report the failure.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void login(LoginTestActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.edit_login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_login_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void testLoginAsksForAccountAndPasswordThenOpensDeviceList() throws Exception {
        LoginTestActivity activity = Robolectric.buildActivity(LoginTestActivity.class).setup().get();
        login(activity, "", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // The password of one space still gets the password prompt, so blank input counts as
        // empty.
        login(activity, "cxtest", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(activity, "cxtest", "wrong");
        // This rejection comes from the backend, so the test waits for the toast before asserting
        // it.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login(activity, "cxtest", "123456");
        // A correct login finishes the screen, and the next started activity must be the device
        // list.
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private OptionActivity options(String code) {
        return Robolectric.buildActivity(OptionActivity.class, new Intent().putExtra("KEY_MODEL_LIGHT", code)).setup().get();
    }

    private RecyclerView cells(OptionActivity activity) {
        RecyclerView cells = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without these calls. The 1080 by 1920 box leaves room for the rows the
        // tests click, and the helper is called again after each change so the rows are rebuilt.
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1920);
        return cells;
    }

    @Test
    public void bareAddressGivesNewCabinetCellsAndTheSwitchGivesOld() {
        OptionActivity activity = options("A1B2C3D4E5F6");
        // A twelve-character address opens a grid of 128 cells. Tapping txt_oldxiy switches to the
        // 17-cell layout, and the address is stored in the app's mac field.
        assertEquals(128, cells(activity).getAdapter().getItemCount());
        activity.findViewById(R.id.txt_oldxiy).performClick();
        assertEquals(17, cells(activity).getAdapter().getItemCount());
        assertEquals("A1B2C3D4E5F6", SellMachlineApp.instances.mac);
    }

    @Test
    public void gprsCabinetOpensOneBoxAndAllBoxesAndSaysWhenItFails() throws Exception {
        // Gives the first backend cabinet terminalType 2 and the scanned URL as its code. The
        // screen then loads its cells from the server, hence the wait for 17 cells, and it hides
        // lin_change.
        backend.data.getAsJsonArray("cabinets").get(0).getAsJsonObject().getAsJsonObject("device").addProperty("terminalType", 2);
        backend.data.getAsJsonArray("cabinets").get(0).getAsJsonObject().getAsJsonObject("device").addProperty("code", "http://weixin.qq.com/r/A0001");
        OptionActivity activity = options("http://weixin.qq.com/r/A0001");
        await(() -> cells(activity).getAdapter().getItemCount() == 17);
        assertEquals(View.GONE, activity.findViewById(R.id.lin_change).getVisibility());
        // Tapping the third cell (index 2) sends one GPRSinsertCmd to the device address with the
        // 28-hex-digit value asserted below; all-open sends the same command with every digit f.
        cells(activity).getChildAt(2).performClick();
        await(() -> backend.last("GPRSinsertCmd") != null);
        assertEquals("860000000000001", backend.last("GPRSinsertCmd").param("deviceAddress"));
        assertEquals("0000000000000000000000000004", backend.last("GPRSinsertCmd").param("value"));
        activity.findViewById(R.id.txt_allOpen).performClick();
        // The test polls for the ff prefix because last() keeps returning the single-box command
        // until the new one arrives.
        await(() -> backend.last("GPRSinsertCmd").param("value").startsWith("ff"));
        assertEquals("ffffffffffffffffffffffffffff", backend.last("GPRSinsertCmd").param("value"));
        // With the backend stopped, the all-open request fails and the screen shows the failure
        // toast.
        backend.stop();
        activity.findViewById(R.id.txt_allOpen).performClick();
        await(() -> "开箱失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开箱失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrTestOpensBoxOptionsForAcceptedCodesOnly() {
        TestQrActivity activity = Robolectric.buildActivity(TestQrActivity.class).setup().get();
        // A code that is not accepted gets the invalid-QR-code toast.
        activity.onScanQRCodeSuccess("hello");
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        // An accepted code is passed on unchanged as KEY_MODEL_LIGHT.
        activity.onScanQRCodeSuccess("http://weixin.qq.com/r/A0001");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://weixin.qq.com/r/A0001", next.getStringExtra("KEY_MODEL_LIGHT"));
    }

    @Test
    public void deviceListFindsTheLockAndOpensItsBoxOptionsAndTheQrTest() {
        BleLock lock = new BleLock("A1B2C3D4E5F6");
        // With Bluetooth off at launch, the list asks for it through ACTION_REQUEST_ENABLE. The
        // test then turns the adapter on and answers RESULT_OK, as the user's consent would.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SellMachlineApp.instances = null; // the process-wide state outlives a test: start afresh
        SellMachlineApp.init();
        // Granted before setup because BLE scanning on the platform requires location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, null);
        // The lock's advertisement is delivered while the looper clock runs one second forward,
        // after which the first row is the lock.
        lock.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView devices = activity.findViewById(R.id.recyclerView);
        devices.measure(0, 0);
        devices.layout(0, 0, 1080, 1920);
        devices.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A1B2C3D4E5F6", next.getStringExtra("KEY_MODEL_LIGHT"));
        // The toolbar's action_title item opens the QR test.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_title, 0);
        assertEquals(TestQrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A frame without its header's random byte. */
    private static byte[] lanes(byte[] frame) {
        // Drops the first three bytes. A frame shorter than three bytes makes copyOfRange throw.
        return Arrays.copyOfRange(frame, 3, frame.length);
    }

    @Test
    public void bluetoothLockOpensOneBoxAndAllBoxesAndSaysWhenItFails() {
        BleLock lock = new BleLock("A1B2C3D4E5F6");
        OptionActivity activity = options("A1B2C3D4E5F6");
        // Cell index 2 is box 3: the lock's first frame must match getOpenMoreBytes(3) once lanes
        // has dropped the header bytes.
        cells(activity).getChildAt(2).performClick();
        // idleFor moves the looper clock so the GATT exchange and its reply run within one
        // simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("开箱成功！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(lanes(SellMachineUtils.getOpenMoreBytes(3)), lanes(lock.frames.get(0)));
        activity.findViewById(R.id.txt_allOpen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(lanes(SellMachineUtils.getOpenMoreAllBytes()), lanes(lock.frames.get(1)));
        // With answers off, the third all-open gets no reply. Forty simulated seconds pass before
        // the failure toast is checked, the frame count must stay at two, and every GATT
        // connection of the lock's device must then be closed.
        lock.answers = false;
        activity.findViewById(R.id.txt_allOpen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("开箱失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lock.frames.size());
        for (BluetoothGatt gatt : shadowOf(lock.device).getBluetoothGatts()) assertTrue(shadowOf(gatt).isClosed());
    }
}
