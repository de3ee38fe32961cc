/*
 * Covers the login screen. Missing fields and a wrong password only produce toasts and leave no
 * cached result. A good login caches a LoginResult, stores the account on the app instance, posts
 * the result on the EventBus and opens the merchant home. A login that carries a cabinet code
 * leads to that cabinet's screen instead. The test object subscribes to the bus itself; the
 * default bus is reset before each test, so a registration does not carry over into the next one.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.utils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SellManageLoginActivityTest extends ManageTestSupport {
    /**
     * Collects every LoginResult delivered to onLogin; it fills only after register(this) has been
     * called.
     */
    private final List<LoginResult> posted = new ArrayList<>();

    /**
     * EventBus calls this for each LoginResult posted while the test object is registered.
     */
    @Subscribe
    public void onLogin(LoginResult loginResult) {
        posted.add(loginResult);
    }

    @Test
    public void emptyFieldsAndRefusedLoginSaySo() throws InterruptedException {
        SellManageLoginActivity login = Robolectric.buildActivity(SellManageLoginActivity.class,
                new Intent().putExtra("KEY_ROTE_MANAGE", false)).setup().get();
        // The empty-field toasts are checked right after the click with no wait, so both checks
        // happen before any request is sent.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.edit_login_username)).setText("manager");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.edit_login_pwd)).setText("654321");
        // The password 654321 differs from the 123456 that logIn uses, so the backend refuses it.
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal nothing is stored under the LOGIN key.
        assertEquals(null, ACache.get(login).getAsObject(OkHttpConfig.LOGIN));
    }

    @Test
    public void loginCachesPostsAndOpensTheMerchantHome() throws InterruptedException {
        // Registering before logging in matters, because a result posted earlier would not reach
        // posted.
        EventBus.getDefault().register(this);
        Intent next = logIn(new Intent().putExtra("KEY_ROTE_MANAGE", false));
        assertEquals(SellManageHomeActivity.class.getName(), next.getComponent().getClassName());
        LoginResult cached = (LoginResult) ACache.get(RuntimeEnvironment.getApplication()).getAsObject(OkHttpConfig.LOGIN);
        assertTrue(cached.isLogin());
        // Customer id 7 comes from the backend's manager account and is checked both in the cache
        // and in the posted event.
        assertEquals(7, cached.getCustomerId());
        assertEquals("manager", cached.getAccout());
        // The app-wide instance keeps the account name; other tests set this field by hand instead
        // of logging in.
        assertEquals("manager", SellMachlineApp.instances.magageUserName);
        assertEquals(7, posted.get(0).getCustomerId());
    }

    @Test
    public void loginFromACabinetOpensItsStock() throws InterruptedException {
        // Both routes carry A0002: once as KEY_ROTE_MANAGE with a sell id and code, and once
        // directly under KEY_MODEL_LIGHT. Each must start the new cabinet screen with that code.
        Intent fromCabinetScreen = new Intent().putExtra("KEY_ROTE_MANAGE", true)
                .putExtra("KEY_ROTE_MANAGE_SELLID", "12").putExtra("KEY_ROTE_MANAGE_CODE", "A0002");
        for (Intent intent : new Intent[]{fromCabinetScreen, new Intent().putExtra("KEY_MODEL_LIGHT", "A0002")}) {
            Intent next = logIn(intent);
            assertEquals(SellManageNewMainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("A0002", next.getStringExtra("KEY_MODEL_LIGHT"));
        }
    }
}
