/*
 * Walks RegisterActivity from a mismatched password, through getting an SMS code, to a finished
 * registration, using UserScreens' backend, cache and drawer. The code is read back from the
 * backend's smsCodes for the phone. The test ends in closeCountdown, because tapping for a code
 * starts the screen's countdown.
 */
package com.melritix.sellmachine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.user.ForgetPassWordActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends UserScreens {

    @Test
    public void registersWithItsChecksThenTakesTheRegisterCoupons() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity screen = controller.get();
        ForgetPassWordActivityTest.submit(screen, "13900000009", "1", "reg123", "reg124");
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.activity_register_gain_verification_code).performClick();
        expectToast("验证码获取成功");
        type(screen, R.id.activity_register_eidt_real_name, "王五");
        ForgetPassWordActivityTest.submit(screen, "13900000009", backend.data.getAsJsonObject("smsCodes").get("13900000009").getAsString(), "reg123", "reg123");
        // Success is the screen finishing; then the new user must be cached logged in and posted
        // to the drawer, and the register coupons requested with id 3 and added at index 3.
        until(() -> screen.isFinishing());
        assertEquals("王五", cachedUser().getName());
        assertTrue(cachedUser().isLogin());
        assertEquals("13900000009", drawer.user.getPhone());
        assertEquals("3", backend.last("getAfterRegisterCoupons").param("id"));
        assertEquals("注册现金券", backend.data.getAsJsonArray("coupons").get(3).getAsJsonObject().get("couponName").getAsString());
        assertEquals(MainActivity.class.getName(), next(screen));
        closeCountdown(controller);
    }
}
