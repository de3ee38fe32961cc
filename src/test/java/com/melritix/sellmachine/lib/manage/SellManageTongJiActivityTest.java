/*
 * Drives the month statistics screen in Robolectric against the VendingBackend that
 * ManageTestSupport sets up. One test opens the screen for the logged-in user and follows it into
 * the goods ranking. The other reaches it from a cabinet's screen and goes back from a row. Checks
 * read the title text views, the rows of the screen's RecyclerViews and the last request the
 * backend recorded for an action, so each list is awaited until it is filled before anything is
 * read.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class SellManageTongJiActivityTest extends ManageTestSupport {

    /**
     * Reads a TextView's current text; the cast fails if the id names another kind of view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void monthOfTheManagerAndItsGoodsRanking() throws InterruptedException {
        logIn(new Intent());
        SellManageTongJiActivity month = Robolectric.buildActivity(SellManageTongJiActivity.class,
                new Intent().putExtra("isUser", true)).setup().get();
        RecyclerView sales = month.findViewById(R.id.recyclerView);
        await(() -> sales.getAdapter().getItemCount() == 3);
        // The statistics request's dateStr must be the first seven characters of today's ISO date,
        // the year and month part only.
        assertEquals(LocalDate.now().toString().substring(0, 7), backend.last("statistics").param("dateStr"));
        assertEquals("订单数：3笔", text(month, R.id.txt_title_dd));
        assertEquals("销售额：25.5元", text(month, R.id.txt_title_sx));
        assertEquals("充电线", rowText(sales, 2, R.id.txt_name));
        assertEquals("15.0元", rowText(sales, 2, R.id.txt_price));

        month.findViewById(R.id.txt_title_goods).performClick();
        SellManageGoodsTongJiActivity ranking = follow(month, SellManageGoodsTongJiActivity.class);
        RecyclerView goods = ranking.findViewById(R.id.recyclerView);
        await(() -> goods.getAdapter().getItemCount() == 3);
        // In ranking rows txt_date holds the goods name and txt_price a count; after txt_sal is
        // tapped txt_price shows an amount instead.
        assertEquals("矿泉水", rowText(goods, 0, R.id.txt_date));
        assertEquals("2", rowText(goods, 0, R.id.txt_price));
        ranking.findViewById(R.id.txt_sal).performClick();
        // Tapping txt_sal must send a new rankings request with sort 1, and the next wait lets
        // that answer reorder the rows.
        await(() -> "1".equals(backend.last("rankings").param("sort")));
        await(() -> "充电线".equals(rowText(goods, 0, R.id.txt_date)));
        assertEquals("15.0元", rowText(goods, 0, R.id.txt_price));
    }

    @Test
    public void cabinetMonthOpensTheCabinetFromItsRow() throws InterruptedException {
        SellManageNewMainActivity cabinet = SellManageNewMainActivityTest.cabinet("A0002");
        cabinet.findViewById(R.id.btn_tongji).performClick();
        SellManageTongJiActivity month = follow(cabinet, SellManageTongJiActivity.class);
        await(() -> "订单数：1笔".equals(text(month, R.id.txt_title_dd)));
        row((RecyclerView) month.findViewById(R.id.recyclerView2), 0).performClick();
        assertEquals("A0002", follow(month, SellManageNewMainActivity.class).getIntent().getStringExtra("KEY_MODEL_LIGHT"));
    }
}
