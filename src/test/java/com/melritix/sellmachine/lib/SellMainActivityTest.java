/*
 * Checks the older cabinet screen in the two layouts it picks from KEY_CODE_SIZE, "7" and
 * "CODE_SIZE_NUM642". In each, a tile shows a good's price and opens the product screen with that
 * good's total. After a refresh from the backend, an emptied slot shows blank and answers a tap
 * with the sold-out toast.
 */
package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellMainActivityTest extends PurchaseTest {

    @Test
    public void sevenBoxCabinetShowsGoodsAndOpensProduct() {
        SellMainActivity screen = start(SellMainActivity.class, extras("KEY_MODEL_LIGHT", "B0030").putExtra("KEY_CODE_SIZE", "7"));
        assertEquals("咨询热线：4000000001", text(screen, R.id.txt_phone));
        assertEquals("￥3.0", text(screen, R.id.txt_left_one));
        click(screen, R.id.fra_left_one);
        SellProductInfoActivity product = next(screen, SellProductInfoActivity.class);
        assertFalse(product.isFinishing());
        assertEquals("合计：￥3.0", text(product, R.id.txt_zongj));
    }

    @Test
    public void twoPageCabinetOpensProductWithItsGood() throws Exception {
        Intent intent = extras("KEY_MODEL_LIGHT", "B0030").putExtra("KEY_CODE_SIZE", "CODE_SIZE_NUM642");
        SellMainActivity screen = start(SellMainActivity.class, intent);
        click(screen, R.id.fra_new_left_two);
        SellProductInfoActivity product = next(screen, SellProductInfoActivity.class);
        assertEquals("合计：￥6.0", text(product, R.id.txt_zongj));

        assertEquals("￥3.0", text(screen, R.id.txt_new_left_one));
        // The second entry of the backend's cabinets is the one B0030 loads, as the blank left
        // tile after the refresh shows; nulling its first good empties that tile.
        backend.data.getAsJsonArray("cabinets").get(1).getAsJsonObject().getAsJsonArray("goods").set(0, JsonNull.INSTANCE);
        pullToRefresh(screen);
        assertEquals("", text(screen, R.id.txt_new_left_one));
        click(screen, R.id.fra_new_left_one);
        assertEquals("该商品已经售馨", ShadowToast.getTextOfLatestToast());
    }
}
