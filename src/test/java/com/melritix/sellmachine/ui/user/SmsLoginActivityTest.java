/*
 * Walks through the SMS login. The get-code button is enabled only once the phone field holds a
 * long enough number, and a click starts a countdown shown on the button. A wrong code is refused,
 * and the backend's code logs the user in, caches them as logged in, updates the drawer and opens
 * MainActivity.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.UserScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SmsLoginActivityTest extends UserScreens {

    @Test
    public void aCodeIsAskedForWithACountdownAndThenLogsIn() throws Exception {
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        SmsLoginActivity screen = controller.get();
        Button code = screen.findViewById(R.id.activity_register_gain_verification_code);
        type(screen, R.id.activity_member_login_call, "138000000");
        // Nine digits leave the button disabled; twelve enable it.
        assertFalse(code.isEnabled());
        type(screen, R.id.activity_member_login_call, "138000000021");
        assertTrue(code.isEnabled());
        code.performClick();
        expectToast("验证码获取成功");
        assertFalse(code.isClickable());
        // The label may read 60 or 59 because a tick of the countdown may already have passed.
        assertTrue(code.getText().toString(), code.getText().toString().matches("重新获取\\((60|59)\\)"));

        type(screen, R.id.activity_register_edit_verification_code, "x");
        screen.findViewById(R.id.activity_member_login_submit).performClick();
        expectToast("验证码错误");
        // The code is read under 13800000002, the first eleven of the twelve digits typed.
        type(screen, R.id.activity_register_edit_verification_code, backend.data.getAsJsonObject("smsCodes").get("13800000002").getAsString());
        screen.findViewById(R.id.activity_member_login_submit).performClick();
        expectToast("登录成功！");
        assertTrue(cachedUser().isLogin());
        assertEquals("李四", drawer.user.getNickName());
        assertEquals(MainActivity.class.getName(), next(screen));
        closeCountdown(controller);
    }
}
