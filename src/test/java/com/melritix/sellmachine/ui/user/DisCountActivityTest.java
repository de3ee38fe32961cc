/*
 * Checks the coupon list for a cached user. The default tab shows coupons once the backend
 * answers, and the txt_use_no and txt_use_sx tabs relabel the rows as used and as invalid.
 * take_discount claims the register coupons.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.UserScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DisCountActivityTest extends UserScreens {

    @Test
    public void tabsShowTheCouponsByStatusAndTheRegisterCouponsCanBeTaken() throws Exception {
        cacheUser(1);
        DisCountActivity screen = Robolectric.buildActivity(DisCountActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("满减劵", rowText(list, 0, R.id.txt_money_type));
        screen.findViewById(R.id.txt_use_no).performClick();
        assertEquals("已使用", rowText(list, 0, R.id.txt_money_use));
        screen.findViewById(R.id.txt_use_sx).performClick();
        assertEquals("已无效", rowText(list, 0, R.id.txt_money_use));
        assertEquals(1, list.getAdapter().getItemCount());

        // Claiming adds the register cash coupon to the backend as its fourth coupon, and the list
        // grows from one row to two after a toast confirms the claim.
        screen.findViewById(R.id.take_discount).performClick();
        expectToast("注册优惠券领取成功");
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("注册现金券", backend.data.getAsJsonArray("coupons").get(3).getAsJsonObject().get("couponName").getAsString());
    }
}
