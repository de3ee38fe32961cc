/*
 * Checks LoginActivity's input rules and both server outcomes, using UserScreens' backend, cache
 * and drawer. Each submit builds a new screen, types phone and password and taps submit, so cases
 * share no screen state.
 */
package com.melritix.sellmachine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends UserScreens {

    private LoginActivity submit(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.activity_member_login_call, phone);
        type(screen, R.id.activity_member_login_edit_password, password);
        screen.findViewById(R.id.activity_member_login_submit).performClick();
        return screen;
    }

    @Test
    public void inputChecksStopABadLoginBeforeItIsSent() {
        // Each row is phone, password and expected toast, covering a blank phone, a phone starting
        // 12, ten digits, a blank password, five and thirteen characters, and an underscore.
        String[][] cases = {{"  ", "abc123", "请输入手机号码！"}, {"12800000001", "abc123", "请输入正确的手机号码！"},
                {"1380000000", "abc123", "请输入正确的手机号码！"}, {"13800000001", " ", "请输入密码！"},
                {"13800000001", "abc12", "密码只能是6~12位数字或字母组成！"}, {"13800000001", "abc1234567890", "密码只能是6~12位数字或字母组成！"},
                {"13800000001", "abc_123", "密码只能是6~12位数字或字母组成！"}};
        for (String[] check : cases) {
            submit(check[0], check[1]);
            assertEquals(check[0] + "/" + check[1], check[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the cases may reach the server.
        assertNull(backend.last("userAccountLogin"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() throws Exception {
        submit("13800000001", "abc124");
        expectToast("手机号或密码错误");
        // A failed login must leave nothing cached under USER_LOGIN.
        assertNull(cachedUser());
        LoginActivity screen = submit("13800000001", "abc123");
        expectToast("登录成功！");
        assertTrue(cachedUser().isLogin());
        assertEquals("张三", drawer.user.getName());
        assertEquals(MainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }
}
