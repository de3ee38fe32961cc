/*
 * Opens the shared coupon list for a cached user and waits for rows. It checks that the list
 * request names "1" as sharePerson and that the first row shows a gift coupon not yet taken.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.UserScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaoShiFuListActivityTest extends UserScreens {

    @Test
    public void listsTheCouponsSharedByTheUser() throws Exception {
        cacheUser(1);
        LaoShiFuListActivity screen = Robolectric.buildActivity(LaoShiFuListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("1", backend.last("marketing_laoShiFu/laoShiFuList").param("sharePerson"));
        assertEquals("礼品劵", rowText(list, 0, R.id.txt_money_type));
        assertEquals("未领取", rowText(list, 0, R.id.txt_money_use));
    }
}
