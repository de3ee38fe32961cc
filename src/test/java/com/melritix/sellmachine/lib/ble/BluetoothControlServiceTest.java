/*
 * Runs BluetoothControlService against a BleLock with the same MAC. Each message the service posts
 * to the main-looper handler is recorded as its what code and obj. A write service (type 1001)
 * sends a frame, and a read service (type 1000) reports the lock's stored value as a hex string.
 * Once the lock stops answering, a later write on the same service ends with a different code
 * after opening fresh GATT connections. allClose runs after each test.
 */
package com.melritix.sellmachine.lib.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melritix.sellmachine.lib.utils.HexUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lock.BleLock;

@RunWith(RobolectricTestRunner.class)
public class BluetoothControlServiceTest {
    /**
     * Filled in step with texts, one entry each per handled message, so index i of both belongs to
     * the same message.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Object> texts = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            codes.add(msg.what);
            texts.add(msg.obj);
        }
    };

    @After
    public void closeLinks() {
        BluetoothControlService.allClose();
    }

    private static SellMachineBleBean command(byte... frame) {
        SellMachineBleBean bean = new SellMachineBleBean();
        bean.setMac("C1D2E3F4A5B6");
        bean.setValue(frame);
        return bean;
    }

    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aReadReportsTheLockValueAndALaterCommandGetsItsOwnRetries() {
        BleLock lock = new BleLock("C1D2E3F4A5B6");
        Context app = RuntimeEnvironment.getApplication();
        BluetoothControlService writer = new BluetoothControlService(app, 1001, handler);
        writer.excuteService(command((byte) 0x20, (byte) 0x01));
        passSeconds(1);
        // A write that succeeds posts two codes, 10010 then 10100, within one second of
        // main-looper time.
        assertEquals(Arrays.asList(10010, 10100), codes);

        new BluetoothControlService(app, 1000, handler).excuteService(command((byte) 0x20));
        passSeconds(1);
        assertEquals(Arrays.asList(10010, 10100, 10100), codes);
        // The read's text is the hex of the frame written first, 0x20 0x01, so the lock holds the
        // last value written to it.
        assertEquals(HexUtil.encodeHexStr(new byte[]{0x20, 0x01}), texts.get(2));

        lock.answers = false;
        int opened = shadowOf(lock.device).getBluetoothGatts().size();
        writer.excuteService(command((byte) 0x20, (byte) 0x02));
        // Forty seconds covers every retry. The same writer gets four new GATT connections for
        // this command and ends on 10101, so its earlier success does not use up its retries.
        passSeconds(40);
        assertEquals(10101, (int) codes.get(codes.size() - 1));
        assertEquals(opened + 4, shadowOf(lock.device).getBluetoothGatts().size());
    }
}
