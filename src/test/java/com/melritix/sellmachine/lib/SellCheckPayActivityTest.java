/*
 * Drives the checkout screen through PurchaseTest's helpers. A product screen opens it, and its
 * pay button sends a request through WXAPIFactory. The WXPayEntryActivity started next carries the
 * answer. A refused answer leaves the checkout open. An accepted one passes the bought good,
 * stamped with the request's prepayId, on to the next screen. The free good of box 4 reaches
 * PayFinishActivity without sending any pay request.
 */
package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellCheckPayActivityTest extends PurchaseTest {

    @Test
    public void unpaidAnswerLeavesPurchaseUnpaidAndFreeItemGoesToDoor() {
        SellProductInfoActivity water = product("B0030", 0);
        click(water, R.id.btn_fukaun);
        SellCheckPayActivity checkout = next(water, SellCheckPayActivity.class);
        assertEquals("￥3.0", text(checkout, R.id.txt_price));
        // setPayAnswer(true) has not been called yet in this test, so this first request comes
        // back refused, as the toast and the still-open checkout below show.
        click(checkout, R.id.btn_pay);
        WXPayEntryActivity answer = next(checkout, WXPayEntryActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(answer).getNextStartedActivity());
        assertFalse(checkout.isFinishing());

        WXAPIFactory.setPayAnswer(true);
        click(checkout, R.id.btn_pay);
        // Index 1 is the second request sent since setUpApp cleared the list; the refused attempt
        // above sent index 0.
        PayReq pay = (PayReq) WXAPIFactory.getSentRequests().get(1);
        assertEquals("3.0", backend.last("venderPaymentData").param("payPrice"));
        answer = next(checkout, WXPayEntryActivity.class);
        SellGoodsBean.GoodBean paid = (SellGoodsBean.GoodBean) shadowOf(answer).getNextStartedActivity().getSerializableExtra("KEY_MODEL_LIGHT");
        assertEquals(pay.prepayId, paid.getPayCode());
        assertTrue(checkout.isFinishing());

        SellProductInfoActivity tissue = product("B0030", 4);
        click(tissue, R.id.btn_fukaun);
        SellCheckPayActivity free = next(tissue, SellCheckPayActivity.class);
        click(free, R.id.btn_pay);
        assertEquals(PayFinishActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        // Still 2: the free good went to the door screen without sending a third request.
        assertEquals(2, WXAPIFactory.getSentRequests().size());
    }
}
