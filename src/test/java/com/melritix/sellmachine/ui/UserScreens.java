package com.melritix.sellmachine.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.utils.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.VendingBackend;

/**
 * What the user screens' tests share: the app's shared state (App is not in the build yet), the
 * backend stand-in, a user cached as a login caches it, and waiting for the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class UserScreens {
    protected VendingBackend backend;

    @Before
    public void startBackend() throws Exception {
        SellMachlineApp.init();
        backend = new VendingBackend().start().pointApp();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Caches the backend's user with this id, logged in, under USER_LOGIN. */
    protected PhoneUserInfo.PhoneUserInfoBean cacheUser(int id) {
        PhoneUserInfo.PhoneUserInfoBean user = null;
        for (JsonElement row : backend.data.getAsJsonArray("users")) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) user = new Gson().fromJson(row, PhoneUserInfo.PhoneUserInfoBean.class);
        }
        user.setLogin(true);
        ACache.get(RuntimeEnvironment.getApplication()).put(OkHttpConfig.USER_LOGIN, user);
        return user;
    }

    protected static PhoneUserInfo.PhoneUserInfoBean cachedUser() {
        return (PhoneUserInfo.PhoneUserInfoBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject(OkHttpConfig.USER_LOGIN);
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the view with this id in the list's row at this position, laying the list out first. */
    protected static String rowText(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
