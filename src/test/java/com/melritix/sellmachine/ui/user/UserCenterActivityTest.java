/*
 * Checks the user centre. It shows the cached member, refreshes from the backend, and reports the
 * update, the order count and the coupon count. A user missing from the backend may still open the
 * member application but is then logged out and sent to login. Without a cached user, the centre
 * and the lists it opens still show, and a paid arrival without levelType sends no first-recharge
 * coupon request.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.google.gson.JsonObject;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.LoginActivity;
import com.melritix.sellmachine.ui.UserScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterActivityTest extends UserScreens {

    /** Opens the screen the centre started last, as the app opens it. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is taken from the intent's component, so whatever screen the centre chose is
        // created with that intent and its extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void showsTheMemberAndRefreshesFromTheServer() throws Exception {
        // Ten days is 10 × 86,400,000 ms = 864,000,000 ms ahead, which the centre shows as 10
        // remaining days.
        String inTenDays = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 86400000L));
        backend.data.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("endTime", inTenDays);
        cacheUser(2);
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("李四", text(screen, R.id.txt_name));
        assertEquals("13800000002", text(screen, R.id.txt_phone_num));
        assertEquals("普通会员", text(screen, R.id.txt_info));
        assertEquals("升级会员", text(screen, R.id.txt_sq));
        assertEquals("剩余天数：10天", text(screen, R.id.txt_sy));
        expectToast("更新成功！");

        // A copy of the first order moved to user 2 makes loadData report one order, while the
        // coupon count stays zero.
        JsonObject order = backend.data.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("userId", 2);
        backend.data.getAsJsonArray("orders").add(order);
        screen.loadData();
        until(() -> text(screen, R.id.txt_order_num).equals("1笔"));
        assertEquals("1笔", text(screen, R.id.txt_order_num));
        assertEquals("0张", text(screen, R.id.txt_discount));
    }

    @Test
    public void aNonMemberMayApplyAndARefusedUserGoesBackToLogin() throws Exception {
        cacheUser(1);
        // Removing the first backend user after caching user 1 makes the refresh reply that the
        // user does not exist. The application screen still opens first.
        backend.data.getAsJsonArray("users").remove(0);
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("申请会员", text(screen, R.id.txt_sq));
        screen.findViewById(R.id.txt_sq).performClick();
        assertEquals(VipUserActivity.class.getName(), next(screen));
        expectToast("用户不存在，请重新登录");
        assertFalse(cachedUser().isLogin());
        assertEquals(LoginActivity.class.getName(), next(screen));
    }

    @Test
    public void withoutACachedUserTheCentreAndTheListsItOpensStillShow() throws Exception {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("申请会员", text(centre, R.id.txt_sq));
        centre.findViewById(R.id.lin_all_order).performClick();
        assertEquals(LoginActivity.class.getName(), next(open(centre)));
        centre.findViewById(R.id.lin_laoshifu).performClick();
        open(centre);
        centre.findViewById(R.id.lin_all_discount).performClick();
        // The coupon list opened without a cached user still takes the claim click.
        open(centre).findViewById(R.id.take_discount).performClick();
    }

    @Test
    public void thePaidCentreOfAUserWithoutLevelTypeShowsTheUpdate() throws Exception {
        cacheUser(1);
        backend.data.getAsJsonArray("users").get(0).getAsJsonObject().remove("levelType");
        // As the VIP checkout opens the centre once paid.
        Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("loadDiscunt", true).putExtra("leverperiod", 1)).setup();
        expectToast("更新成功！");
        assertNull(backend.last("firstRechargeGiveCoupons"));
    }
}
