/*
 * Covers buying a membership level. levels waits for the four levels; the chosen level fills the
 * period and name fields, and the pay button opens SellCheckPayActivity2 with its price.
 * payAndAnswer sends the pay request and returns the intent the checkout starts for WeChat's
 * answer, which the test hands to WXPayEntryActivity. A paid answer finishes the checkout and
 * opens the centre with the level period, and the centre then asks the backend for the
 * first-recharge coupons. A member sees no pay button, and the level checked on opening is paid
 * without a tap.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.UserScreens;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.UserActions;

public class VipUserActivityTest extends UserScreens {

    private static RecyclerView levels(VipUserActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    /** Sends the pay request and hands WeChat's answer to the pay entry. */
    private static Intent payAndAnswer(SellCheckPayActivity2 checkout) throws InterruptedException {
        // Recording the size before the click lets the wait tell the new request from earlier
        // ones.
        int sent = WXAPIFactory.getSentRequests().size();
        checkout.findViewById(R.id.btn_pay).performClick();
        until(() -> WXAPIFactory.getSentRequests().size() > sent);
        return shadowOf(checkout).getNextStartedActivity();
    }

    @Test
    public void aChosenLevelIsPaidOnlyWhenWeChatSaysPaidThenTheFirstRechargeCouponsCome() throws Exception {
        cacheUser(1);
        VipUserActivity screen = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        RecyclerView list = levels(screen);
        assertEquals("有效期1月", text(screen, R.id.txt_month));
        row(list, 1).performClick();
        assertEquals("有效期3月", text(screen, R.id.txt_month));
        assertEquals("季卡", text(screen, R.id.txt_month2));
        screen.findViewById(R.id.btn_zhifu).performClick();
        SellCheckPayActivity2 checkout = Robolectric.buildActivity(SellCheckPayActivity2.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("￥80", text(checkout, R.id.txt_price));

        // The first answer is unpaid, so the entry shows the pay failure and the checkout starts
        // nothing further.
        Intent unpaid = payAndAnswer(checkout);
        Robolectric.buildActivity(WXPayEntryActivity.class, unpaid).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        // setPayAnswer(true) makes the next answer paid. The backend is told of the payment by the
        // prepay id of the last PayReq before the entry handles the answer.
        WXAPIFactory.setPayAnswer(true);
        Intent paid = payAndAnswer(checkout);
        UserActions.notifyPaid(backend, ((PayReq) WXAPIFactory.getSentRequests().get(WXAPIFactory.getSentRequests().size() - 1)).prepayId);
        Intent center = shadowOf(Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get()).getNextStartedActivity();
        assertTrue(checkout.isFinishing());
        // The quarter level chosen at row 1 travels as leverperiod 3 to the centre and on to the
        // backend request.
        assertEquals(3, center.getIntExtra("leverperiod", 0));
        Robolectric.buildActivity(UserCenterActivity.class, center).setup();
        expectToast("首充赠送的优惠券已发放");
        assertEquals("3", backend.last("firstRechargeGiveCoupons").param("leverperiod"));
    }

    @Test
    public void aMemberSeesItsOwnLevelChosenAndNoPayButton() throws Exception {
        cacheUser(2);
        VipUserActivity screen = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        levels(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_zhifu).getVisibility());
        assertEquals("季卡", text(screen, R.id.txt_month2));
    }

    @Test
    public void theLevelCheckedOnOpeningIsPaidWithoutATapAndShowsWithNoCachedUser() throws Exception {
        VipUserActivity anonymous = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        levels(anonymous);
        assertEquals("有效期1月", text(anonymous, R.id.txt_month));

        cacheUser(1);
        VipUserActivity screen = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        levels(screen);
        screen.findViewById(R.id.btn_zhifu).performClick();
        SellCheckPayActivity2 checkout = Robolectric.buildActivity(SellCheckPayActivity2.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The default first level costs ¥30, against ¥80 for the quarter level.
        assertEquals("￥30", text(checkout, R.id.txt_price));
    }
}
