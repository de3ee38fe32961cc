package com.melritix.sellmachine.ui.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.VendingBackend;

/** The diagnostic screens: test login, device list, QR test and box options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagnosticScreensTest {
    private VendingBackend backend;

    @Before
    public void setUp() throws Exception {
        SellMachlineApp.init();
        backend = new VendingBackend().start().pointApp();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void login(LoginTestActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.edit_login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_login_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void testLoginAsksForAccountAndPasswordThenOpensDeviceList() throws Exception {
        LoginTestActivity activity = Robolectric.buildActivity(LoginTestActivity.class).setup().get();
        login(activity, "", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(activity, "cxtest", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(activity, "cxtest", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login(activity, "cxtest", "123456");
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
