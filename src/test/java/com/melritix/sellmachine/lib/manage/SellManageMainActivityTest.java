/*
 * Tests the earlier cabinet screen and the device list screen. For A0002 it checks the header and
 * box price, the GoodState handed on when a box is tapped, and a backend restock. For A0001 it
 * checks that restocking sends a single frame to the BleLock created for the cabinet's MAC.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.GoodState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

public class SellManageMainActivityTest extends ManageTestSupport {

    @Test
    public void sevenBoxScreenAndDeviceListScreenStart() throws InterruptedException {
        SellManageMainActivity seven = Robolectric.buildActivity(SellManageMainActivity.class,
                new Intent().putExtra("KEY_MODEL_LIGHT", "A0002")).setup().get();
        // The box price is filled in from the backend's answer, so it is what the test waits on
        // before reading the header.
        await(() -> "￥15.0".equals(((TextView) seven.findViewById(R.id.txt_left_two)).getText().toString()));
        assertEquals("编号：A0002", ((TextView) seven.findViewById(R.id.txt_num)).getText().toString());
        assertEquals("名称：二楼售货柜", ((TextView) seven.findViewById(R.id.txt_name)).getText().toString());
        seven.findViewById(R.id.fra_left_two).performClick();
        // The tapped box travels as a serialized GoodState under KEY_MODEL_LIGHT. Here it is box
        // 112.
        GoodState box = (GoodState) shadowOf(seven).getNextStartedActivity().getSerializableExtra("KEY_MODEL_LIGHT");
        assertEquals(112, box.getpId());
        seven.findViewById(R.id.btn_get).performClick();
        await(() -> "一键补货成功".equals(ShadowToast.getTextOfLatestToast()));

        // The device list screen is checked only to start without finishing itself at once.
        SellManageListActivity list = Robolectric.buildActivity(SellManageListActivity.class).setup().get();
        assertFalse(list.isFinishing());
    }

    @Test
    public void restockOpensTheRestockedBoxOverBluetooth() throws InterruptedException {
        BleLock lock = new BleLock("A1B2C3D4E5F6");
        // The location permission is granted before the screen is built, so the screen finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SellManageMainActivity seven = Robolectric.buildActivity(SellManageMainActivity.class,
                new Intent().putExtra("KEY_MODEL_LIGHT", "A0001")).setup().get();
        await(() -> "名称：大堂售货柜".equals(((TextView) seven.findViewById(R.id.txt_name)).getText().toString()));
        seven.findViewById(R.id.btn_get).performClick();
        await(() -> "开箱成功，请及时补货！".equals(ShadowToast.getTextOfLatestToast()));
        // Box 2 was the one short of stock.
        assertEquals(1, lock.frames.size());
        assertEquals(0b10, lock.frames.get(0)[6]);
    }
}
