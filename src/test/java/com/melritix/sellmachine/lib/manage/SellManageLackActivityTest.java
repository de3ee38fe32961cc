/*
 * Checks the shortage screen in both of its modes. With a LACK_CODE extra it shows one cabinet's
 * short goods. Without the extra it covers all cabinets, first grouped by goods and then, after
 * the toolbar's first menu item, grouped by cabinet. Each case ends in assertOpens, which checks
 * which cabinet code a tapped row passes to the cabinet screen.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SellManageLackActivityTest extends ManageTestSupport {

    /**
     * Taps a row and reads the intent the screen started. The intent must target the new cabinet
     * screen and carry the expected code under KEY_MODEL_LIGHT.
     */
    private static void assertOpens(SellManageLackActivity lack, RecyclerView list, int position, String code) {
        row(list, position).performClick();
        Intent next = shadowOf(lack).getNextStartedActivity();
        assertEquals(SellManageNewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("KEY_MODEL_LIGHT"));
    }

    @Test
    public void shortagesOfACabinetAndOfAllByGoodsOrByCabinet() throws InterruptedException {
        // The returned intent is ignored; the login runs only for what it sets up before the
        // shortage screens start.
        logIn(new Intent());
        SellManageLackActivity one = Robolectric.buildActivity(SellManageLackActivity.class,
                new Intent().putExtra("LACK_CODE", "A0002")).setup().get();
        RecyclerView goods = one.findViewById(R.id.recyclerView);
        await(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals("缺货总数量：2", ((TextView) one.findViewById(R.id.txt_num)).getText().toString());
        assertEquals("纸巾", rowText(goods, 1, R.id.txt_name));
        assertOpens(one, goods, 1, "A0002");

        // Built without extras, the screen lists shortages across all cabinets.
        SellManageLackActivity all = Robolectric.buildActivity(SellManageLackActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("统计类型：商品", ((TextView) all.findViewById(R.id.txt_st)).getText().toString());
        assertEquals("缺货总数量：3", ((TextView) all.findViewById(R.id.txt_num)).getText().toString());
        assertEquals("矿泉水", rowText(list, 0, R.id.txt_name));
        // Each cabinet name is followed by a comma, the last one included, after a line break.
        assertEquals("缺货柜子名称：\n二楼售货柜,", rowText(list, 0, R.id.txt_sellmachine));
        assertOpens(all, list, 1, "A0002");

        // The toolbar's first menu item is triggered through its own id, which switches the
        // grouping from goods to cabinets and reloads the list.
        all.toolbar.getMenu().performIdentifierAction(all.toolbar.getMenu().getItem(0).getItemId(), 0);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("统计类型：柜子", ((TextView) all.findViewById(R.id.txt_st)).getText().toString());
        assertEquals("二楼售货柜", rowText(list, 0, R.id.txt_name));
        // Grouped by cabinet, each row lists its short goods with their counts in parentheses,
        // again with a trailing comma.
        assertEquals("缺货柜子名称：\n矿泉水(1),纸巾(1),", rowText(list, 0, R.id.txt_sellmachine));
        assertOpens(all, list, 1, "A0003");
    }
}
