/*
 * Checks the total shown on the product screen for boxes of cabinet B0030. With a logged-in
 * customer it lists the coupon dialog's entries and how each one changes the total, and what the
 * pay button passes on. It also covers the zero-stock refusal and how box 3's price differs
 * between two logged-in customers.
 */
package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SellProductInfoActivityTest extends PurchaseTest {

    @Test
    public void pricesCouponsAndPay() {
        logIn(1);
        assertEquals("合计：￥4.0", text(product("B0030", 1), R.id.txt_zongj));
        assertEquals("合计：￥7.0", text(product("B0030", 2), R.id.txt_zongj));

        SellProductInfoActivity water = product("B0030", 0);
        assertEquals("合计：￥3.0", text(water, R.id.txt_zongj));
        assertEquals("选择优惠券", text(water, R.id.txt_youh));
        // Worked numbers for water at 3.0: 打8折 gives 3.0 × 0.8 = 2.4, 满5元减1 gives 2.0, 满0元减2 gives
        // 1.0, and choosing 0 restores 3.0. 满3元减5 takes 5 off 3.0, and the total stops at 0.0
        // instead of going negative.
        assertEquals(Arrays.asList("不使用优惠券", "满3元减5", "打8折", "满5元减1", "满0元减2"), chooseCoupon(water, 2));
        assertEquals("合计：￥2.4", text(water, R.id.txt_zongj));
        chooseCoupon(water, 3);
        assertEquals("合计：￥2.0", text(water, R.id.txt_zongj));
        chooseCoupon(water, 4);
        assertEquals("合计：￥1.0", text(water, R.id.txt_zongj));
        chooseCoupon(water, 2);
        assertEquals("合计：￥2.4", text(water, R.id.txt_zongj));
        chooseCoupon(water, 0);
        assertEquals("合计：￥3.0", text(water, R.id.txt_zongj));
        chooseCoupon(water, 1);
        assertEquals("合计：￥0.0", text(water, R.id.txt_zongj));

        click(water, R.id.btn_fukaun);
        SellGoodsBean.GoodBean bought = (SellGoodsBean.GoodBean) shadowOf(water).getNextStartedActivity().getSerializableExtra("KEY_MODEL_LIGHT");
        // The good passed on carries the discounted price and the chosen coupon's id.
        assertEquals("0.0", bought.getDiscountPrice());
        assertEquals(31, bought.getDiscountId());

        SellProductInfoActivity chips = product("B0030", 2);
        chooseCoupon(chips, 2);
        // The same 8折 entry on chips: 7.0 × 0.8 = 5.6.
        assertEquals("合计：￥5.6", text(chips, R.id.txt_zongj));
        chooseCoupon(chips, 0);
        assertEquals("合计：￥7.0", text(chips, R.id.txt_zongj));
        click(chips, R.id.btn_fukaun);
        assertEquals("7.0", ((SellGoodsBean.GoodBean) shadowOf(chips).getNextStartedActivity().getSerializableExtra("KEY_MODEL_LIGHT")).getDiscountPrice());

        // Box 3's good has no stock, so pay refuses with a toast instead of opening the checkout.
        click(product("B0030", 3), R.id.btn_fukaun);
        assertEquals("库存为零", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberLevelPriceOnlyForLevelTypeTwo() {
        logIn(1);
        // Box 3 totals 6.0 for customer 1 and 5.0 for customer 2; each logIn replaces the cached
        // user before the screen is opened.
        assertEquals("合计：￥6.0", text(product("B0030", 3), R.id.txt_zongj));
        logIn(2);
        assertEquals("合计：￥5.0", text(product("B0030", 3), R.id.txt_zongj));
    }
}
