/*
 * Checks the order list. For a cached user it waits for three orders, reads their status labels
 * and deletes one through its swipe menu. Once the cached user is marked logged out, opening the
 * list sends the user to LoginActivity.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.ui.LoginActivity;
import com.melritix.sellmachine.ui.UserScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderListActivityTest extends UserScreens {

    @Test
    public void listsTheOrdersWithTheirStatusAndDeletesOneBySwipeMenu() throws Exception {
        cacheUser(1);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("未支付", rowText(list, 0, R.id.state));
        assertEquals("已完成", rowText(list, 1, R.id.state));
        assertEquals("退款完成", rowText(list, 2, R.id.state));
        ((ViewGroup) row(list, 0)).getChildAt(1).performClick();
        // The row's second child is the swipe menu button. The count drops at once, without
        // waiting, and the new first row has the code P20240501002.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("P20240501002", rowText(list, 0, R.id.ordercode));
    }

    @Test
    public void afterLogoutTheOrdersSendTheUserToLogin() {
        PhoneUserInfo.PhoneUserInfoBean user = cacheUser(1);
        // What MainActivity's drawer logout writes.
        user.setLogin(false);
        cache(user);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(screen));
    }
}
