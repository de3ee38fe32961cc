/*
 * Checks the cabinet screen opened by a scanned code. The first test covers its header, hotline,
 * lamp image, a 30-item grid and a two-page banner, then the offline state once the backend marks
 * the device with status 1. The other tests cover why a tapped box opens nothing, the
 * manager-login entry and the coupon dialog of cabinet G0008. Changes are made in backend.data and
 * reach the screen through pullToRefresh. A BleLock advertising after the scan must show up in the
 * app-wide scanner that setUpApp turns on with openScan.
 */
package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jude.rollviewpager.RollPagerView;
import com.melritix.sellmachine.lib.manage.SellManageLoginActivity;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.weight.DiscountDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

public class SellNewMainActivityTest extends PurchaseTest {

    @Test
    public void scannedCodeLoadsCabinetGridPaddedToBoxes() throws Exception {
        BleLock lock = new BleLock("C1D2E3F4A5B6");
        SellNewMainActivity screen = scan("B0030");
        lock.advertise();
        // The advertisement comes after the screen opened, so the scan started by the screen is
        // still running and adds the lock's device.
        assertTrue(SellMachlineApp.instances.bleScanDevice.devices.contains(lock.device));
        assertEquals("编号:B0030", text(screen, R.id.txt_head));
        assertEquals("咨询热线：4000000001", text(screen, R.id.txt_phone2));
        assertEquals(R.mipmap.sell_green, shadowOf(((ImageView) screen.findViewById(R.id.img_green)).getDrawable()).getCreatedFromResId());
        assertEquals(30, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ViewPager banner = (ViewPager) ((RollPagerView) screen.findViewById(R.id.roll_page_view)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        // Status 1 on the second cabinet's device is what turns the header to offline and the lamp
        // to sell_red after the refresh.
        backend.data.getAsJsonArray("cabinets").get(1).getAsJsonObject().getAsJsonObject("device").addProperty("status", 1);
        pullToRefresh(screen);
        assertEquals("编号:B0030(离线)", text(screen, R.id.txt_head));
        assertEquals(R.mipmap.sell_red, shadowOf(((ImageView) screen.findViewById(R.id.img_green)).getDrawable()).getCreatedFromResId());

        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingBoxOpensGoodOrSaysWhyNot() throws Exception {
        SellNewMainActivity screen = scan("B0030");
        tap(screen, 0);
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(SellProductInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("矿泉水", ((SellGoodsBean.GoodBean) product.getSerializableExtra("KEY_MODEL_LIGHT")).getProductName());
        assertEquals("B0030", product.getStringExtra("KEY_MORE_LIGHT"));
        // Boxes 5, 6 and 9 hold goods the backend data leaves unsellable: box 5 draws the banned
        // toast, and boxes 6 and 9 draw the sold-out toast.
        tap(screen, 5);
        assertEquals("该商品已经禁售", ShadowToast.getTextOfLatestToast());
        tap(screen, 6);
        assertEquals("该商品已经售馨", ShadowToast.getTextOfLatestToast());
        tap(screen, 9);
        assertEquals("该商品已经售馨", ShadowToast.getTextOfLatestToast());

        backend.data.getAsJsonArray("cabinets").get(1).getAsJsonObject().getAsJsonObject("device").addProperty("status", 1);
        pullToRefresh(screen);
        // With the device at status 1, box 0, which opened a product before, is now refused with
        // the repair toast instead.
        tap(screen, 0);
        assertEquals("售卖机已经禁止售卖，正在维修中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manageEntryOpensManagerLoginWithCabinet() {
        SellNewMainActivity screen = scan("B0030");
        click(screen, R.id.txt_manage2);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(SellManageLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("KEY_ROTE_MANAGE", false));
        // The sell id and the code are taken from B0030's cabinet in the backend data and handed
        // to the login screen.
        assertEquals("12", login.getStringExtra("KEY_ROTE_MANAGE_SELLID"));
        assertEquals("B0030", login.getStringExtra("KEY_ROTE_MANAGE_CODE"));

        back(screen);
        // A0003's cabinet carries no sell id, so the manage entry only toasts and starts no login.
        click(scan("A0003"), R.id.txt_manage2);
        assertEquals("售货机ID为空，不能登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanCouponsOfEveryTypeKeepTheirTagsAsRowsAreReused() {
        JsonArray coupons = new JsonArray();
        // Fourteen coupons, the first seven of type 1 and the last seven of type 0, are more than
        // fit on screen, so scrolling reuses rows across both types.
        for (int i = 0; i < 14; i++) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("status", "3");
            coupon.addProperty("type", i < 7 ? 1 : 0);
            coupon.addProperty("discount", "9");
            coupon.addProperty("typeDetails", "2");
            coupons.add(coupon);
        }
        // The third cabinet entry is the one G0008 loads.
        backend.data.getAsJsonArray("cabinets").get(2).getAsJsonObject().add("ewmData", coupons);
        SellNewMainActivity screen = scan("G0008");
        // The coupon dialog is shown a moment after the screen opens, so a second passes before it
        // is looked up.
        passTime(1);
        RecyclerView list = (RecyclerView) ((DiscountDialog) screen.getSupportFragmentManager().findFragmentByTag("DialogLogout")).getView().findViewById(R.id.recyclerView);
        list.scrollBy(0, 5000);
        frame();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows at adapter positions 7 and up (type 0) show the money tag, and earlier ones
            // hide it; a reused row that keeps the other type's visibility fails here.
            assertEquals(list.getChildAdapterPosition(row) >= 7, row.findViewById(R.id.txt_money_tag).getVisibility() == View.VISIBLE);
        }
    }
}
