package com.melritix.sellmachine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.utils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.VendingBackend;

/**
 * What the user screens' tests share: the backend stand-in, a user cached as a login caches it,
 * and waiting for the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UserScreens {
    protected VendingBackend backend;

    /** Stands where MainActivity's drawer takes the user the screens post. */
    protected final Drawer drawer = new Drawer();

    public static class Drawer {
        public PhoneUserInfo.PhoneUserInfoBean user;

        @Subscribe
        public void updataUser(PhoneUserInfo.PhoneUserInfoBean user) {
            this.user = user;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = new VendingBackend().start().pointApp();
        EventBus.getDefault().register(drawer);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(drawer);
        backend.stop();
    }

    /**
     * Destroys a screen whose code countdown was started: its thread posts a tick a second for a
     * minute, and would otherwise reach the tests that run after this one.
     */
    protected static void closeCountdown(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    /** Caches the backend's user with this id, logged in, under USER_LOGIN. */
    protected PhoneUserInfo.PhoneUserInfoBean cacheUser(int id) {
        PhoneUserInfo.PhoneUserInfoBean user = null;
        for (JsonElement row : backend.data.getAsJsonArray("users")) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) user = new Gson().fromJson(row, PhoneUserInfo.PhoneUserInfoBean.class);
        }
        user.setLogin(true);
        cache(user);
        return user;
    }

    protected static void cache(PhoneUserInfo.PhoneUserInfoBean user) {
        ACache.get(RuntimeEnvironment.getApplication()).put(OkHttpConfig.USER_LOGIN, user);
    }

    protected static PhoneUserInfo.PhoneUserInfoBean cachedUser() {
        return (PhoneUserInfo.PhoneUserInfoBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject(OkHttpConfig.USER_LOGIN);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the toast, then checks it. */
    protected static void expectToast(String text) throws InterruptedException {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The class name of the next screen the activity started, or null. */
    protected static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list's row at this position, laying the list out first. */
    protected static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
