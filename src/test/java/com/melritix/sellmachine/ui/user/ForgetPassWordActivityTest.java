/*
 * Tests the password reset form. submit fills in the phone, the verification code, the password
 * and its confirmation, then clicks submit. Each bad row of the check table must produce its own
 * toast, and no userForgetPassword request may reach the backend. The second test asks the backend
 * for an SMS code, reads it from the backend's smsCodes, resets the password, and shows at the
 * login screen that only the new password works.
 */
package com.melritix.sellmachine.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.LoginActivity;
import com.melritix.sellmachine.ui.UserScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ForgetPassWordActivityTest extends UserScreens {

    /** Fills the form of the reset (and of the register screen made from it) and submits it. */
    public static void submit(ForgetPassWordActivity screen, String phone, String code, String password, String confirm) {
        type(screen, R.id.activity_register_call, phone);
        type(screen, R.id.activity_register_edit_verification_code, code);
        type(screen, R.id.activity_register_edit_password, password);
        type(screen, R.id.activity_register_edit_confirm_password, confirm);
        screen.findViewById(R.id.activity_register_submit).performClick();
    }

    @Test
    public void inputChecksStopABadResetBeforeItIsSent() {
        ForgetPassWordActivity screen = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        // Each row holds a phone, a code, a password, a confirmation and the expected toast. The
        // rows show that blank fields count as empty and that a number starting with 2 is refused.
        // A space or thirteen characters break the 6 to 12 letters-or-digits rule, and the
        // confirmation is held to that rule before the two passwords are compared.
        String[][] cases = {{" ", "1", "abc123", "abc123", "请输入手机号码！"}, {"23800000001", "1", "abc123", "abc123", "请输入正确的手机号码！"},
                {"13800000001", " ", "abc123", "abc123", "请输入验证码！"}, {"13800000001", "1", "", "abc123", "请输入密码！"},
                {"13800000001", "1", "abc 12", "abc123", "密码只能是6~12位数字或字母组成！"}, {"13800000001", "1", "abc123", " ", "请重新输入密码！"},
                {"13800000001", "1", "abc123", "abc1234567890", "密码只能是6~12位数字或字母组成！"},
                {"13800000001", "1", "abc123", "abc124", "两次输入的密码不一致！"}};
        for (String[] check : cases) {
            submit(screen, check[0], check[1], check[2], check[3]);
            // The joined row is the failure message, so a failing case names itself.
            assertEquals(String.join("/", check), check[4], ShadowToast.getTextOfLatestToast());
        }
        assertNull(backend.last("userForgetPassword"));
    }

    @Test
    public void aResetWithoutACachedUserLetsOnlyTheNewPasswordLogIn() throws Exception {
        ActivityController<ForgetPassWordActivity> controller = Robolectric.buildActivity(ForgetPassWordActivity.class).setup();
        ForgetPassWordActivity screen = controller.get();
        type(screen, R.id.activity_register_call, "13800000001");
        screen.findViewById(R.id.activity_register_gain_verification_code).performClick();
        expectToast("验证码获取成功");
        submit(screen, "13800000001", backend.data.getAsJsonObject("smsCodes").get("13800000001").getAsString(), "new123", "new123");
        expectToast("修改成功");
        assertEquals(LoginActivity.class.getName(), next(screen));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_member_login_call, "13800000001");
        // After the reset, the old password abc123 is refused.
        type(login, R.id.activity_member_login_edit_password, "abc123");
        login.findViewById(R.id.activity_member_login_submit).performClick();
        expectToast("手机号或密码错误");
        type(login, R.id.activity_member_login_edit_password, "new123");
        login.findViewById(R.id.activity_member_login_submit).performClick();
        expectToast("登录成功！");
        closeCountdown(controller);
    }
}
