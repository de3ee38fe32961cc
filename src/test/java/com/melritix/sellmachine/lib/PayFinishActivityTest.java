/*
 * Exercises PayFinishActivity, the screen shown after paying, through helpers inherited from
 * PurchaseTest: a purchase is made with paid or through the product, checkout and pay screens,
 * time is moved on with passTime, and the screen's texts and buttons are read. Doors open over
 * Bluetooth, where a BleLock records each frame it is sent, or over GPRS, where commands are
 * queued on the backend and their status is polled. Refund, leaving while the door opens, sharing,
 * coupons and the hotline are covered too.
 */
package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;
import com.melritix.sellmachine.lib.weight.DiscountDialog;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.PurchaseActions;
import backend.VendingBackend;
import lock.BleLock;

public class PayFinishActivityTest extends PurchaseTest {

    @Test
    public void doorOverBluetoothOpensBoxOrOffersReopenAndRefund() {
        BleLock lock = new BleLock("C1D2E3F4A5B6");
        // A lock set not to answer makes the first open fail: no frame is recorded, and both retry
        // and refund are offered.
        lock.answers = false;
        PayFinishActivity door = paid("B0030", 29);
        passTime(30);
        assertEquals("开箱失败，请重试！", text(door, R.id.txt_loading));
        assertTrue(shown(door, R.id.btn_reopen) && shown(door, R.id.btn_returnMoney));
        assertTrue(lock.frames.isEmpty());

        lock.answers = true;
        // Once the lock answers, retrying succeeds; the cabinet as the backend data describes it
        // yields a 20-byte frame with 0x20 at index 16, compare cabinetOfFewBoxesGetsShortFrame.
        click(door, R.id.btn_reopen);
        assertEquals("开箱成功，请及时取走商品！", text(door, R.id.txt_loading));
        byte[] frame = lock.frames.get(0);
        assertEquals(20, frame.length);
        assertEquals(0x20, frame[16]);
    }

    @Test
    public void doorOverGprsIsQueuedPolledAndReportedOpen() {
        logIn(1);
        SellProductInfoActivity water = product("G0008", 0);
        chooseCoupon(water, 1);
        click(water, R.id.btn_fukaun);
        SellCheckPayActivity checkout = next(water, SellCheckPayActivity.class);
        click(checkout, R.id.btn_pay);
        PayFinishActivity door = next(checkout, PayFinishActivity.class);
        passTime(10);
        assertEquals("开箱成功，请及时取走商品！", text(door, R.id.txt_loading));
        // The queued GPRS command is CB26, and its value is built by
        // SellMachineUtils.getGprsBytes2 from 1.
        assertEquals("CB26", backend.last("GPRSinsertCmd").param("cmd"));
        assertEquals(SellMachineUtils.getGprsBytes2(1), backend.last("GPRSinsertCmd").param("value"));
    }

    @Test
    public void paidGprsDoorOpensOnFirstTry() {
        logIn(1);
        SellProductInfoActivity water = product("G0008", 0);
        chooseCoupon(water, 2);
        click(water, R.id.btn_fukaun);
        SellCheckPayActivity checkout = next(water, SellCheckPayActivity.class);
        WXAPIFactory.setPayAnswer(true);
        click(checkout, R.id.btn_pay);
        VendingBackend.Request order = backend.last("venderPaymentData");
        // The order sent carries infoId 13, position 1, pay price 2.4 and coupon id 32 for product
        // G0008 with coupon 2; the backend is then told that the sent PayReq's prepay id was paid,
        // and the door screen is reached through WXPayEntryActivity.
        assertEquals(Arrays.asList("13", "1", "2.4", "32"), Arrays.asList(order.param("infoId"), order.param("position"), order.param("payPrice"), order.param("couponId")));
        PurchaseActions.notifyPaid(backend, ((PayReq) WXAPIFactory.getSentRequests().get(0)).prepayId);
        PayFinishActivity door = next(next(checkout, WXPayEntryActivity.class), PayFinishActivity.class);
        passTime(5);
        assertEquals("开箱成功，请及时取走商品！", text(door, R.id.txt_loading));
        assertEquals("CB26", backend.last("GPRSinsertCmd").param("cmd"));
    }

    @Test
    public void gprsDoorReportedFailedOffersRefund() {
        PayFinishActivity door = paid("G0008", 0);
        // Status 3 on the cabinet's GPRS record makes the poll report failure; the refund then
        // files this purchase's pay code with the backend.
        backend.data.getAsJsonObject("gprs").getAsJsonObject("860000000000008").addProperty("status", 3);
        passTime(5);
        assertEquals("开箱失败，请重试！", text(door, R.id.txt_loading));
        String payCode = payCodeOf(door);
        click(door, R.id.btn_returnMoney);
        assertEquals("申请退款成功，后台正在审核，请耐心等候", ShadowToast.getTextOfLatestToast());
        assertEquals("退款申请成功", text(door, R.id.txt_pay));
        assertEquals(payCode, backend.data.getAsJsonArray("refunds").get(0).getAsString());
    }

    @Test
    public void leavingWhileTheDoorOpensStopsItsPolling() {
        PayFinishActivity door = paid("G0008", 0);
        // Status 1 keeps the door opening; leaving through the back-key confirmation finishes the
        // screen, and it is then destroyed.
        backend.data.getAsJsonObject("gprs").getAsJsonObject("860000000000008").addProperty("status", 1);
        passTime(3);
        door.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(door.isFinishing());
        destroy(door);
        VendingBackend.Request lastPoll = backend.last("GPRSSelectCmd");
        passTime(10);
        // The same request object is still the last poll after passTime(10), so no poll ran once
        // the screen was destroyed.
        assertSame(lastPoll, backend.last("GPRSSelectCmd"));
    }

    @Test
    public void loggedOutCustomerIsOfferedNoShareNorCoupons() {
        logIn(1);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        PhoneUserInfo.PhoneUserInfoBean user = (PhoneUserInfo.PhoneUserInfoBean) cache.getAsObject(OkHttpConfig.USER_LOGIN);
        // The cached phone user is kept but marked logged out, so after opening no share button
        // shows and no coupon request reaches the backend.
        user.setLogin(false);
        cache.put(OkHttpConfig.USER_LOGIN, user);
        new BleLock("C1D2E3F4A5B6");
        PayFinishActivity door = paid("B0030", 0);
        passTime(1);
        assertEquals("开箱成功，请及时取走商品！", text(door, R.id.txt_loading));
        assertFalse(shown(door, R.id.btn_shark));
        assertNull(backend.last("buyAfterGetCouponsMsg"));
    }

    @Test
    public void afterOpeningShareCouponsAndHotline() {
        logIn(1);
        new BleLock("C1D2E3F4A5B6");
        PayFinishActivity door = paid("B0030", 0);
        passTime(1);
        // The coupon dialog is found by its fragment tag and lists one coupon.
        DiscountDialog coupons = (DiscountDialog) door.getSupportFragmentManager().findFragmentByTag("DialogLogout");
        assertEquals(1, ((RecyclerView) coupons.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        click(door, R.id.btn_shark);
        // The share is the second WeChat request sent; its URL carries the user id, the new and
        // older coupon ids and a uuid.
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(1);
        assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.contains("userId=1&newIds=3&olderIds=1,2&uuid=share-0001"));

        click(door, R.id.txt_phone);
        // The hotline text starts a dial intent for the phone number asserted below.
        Intent dial = shadowOf(door).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000001", dial.getDataString());
    }

    @Test
    public void cabinetOfFewBoxesGetsShortFrame() {
        // Setting box amount 8 on the cabinet at index 1 of the backend data shortens the lock
        // frame to 10 bytes, with 0x01 at index 7.
        backend.data.getAsJsonArray("cabinets").get(1).getAsJsonObject().getAsJsonObject("device").addProperty("amount", 8);
        BleLock lock = new BleLock("C1D2E3F4A5B6");
        paid("B0030", 0);
        byte[] frame = lock.frames.get(0);
        assertEquals(10, frame.length);
        assertEquals(0x01, frame[7]);
    }

    private String payCodeOf(PayFinishActivity door) {
        // The purchased good travels in the screen's intent under KEY_MODEL_LIGHT; its pay code is
        // what the refund is filed under.
        return ((SellGoodsBean.GoodBean) door.getIntent().getSerializableExtra("KEY_MODEL_LIGHT")).getPayCode();
    }
}
