/*
 * Checks that RemoteClass and RemoteBindClass send an order to a CommandServer on this machine and
 * broadcast a value taken from its reply, and that no reply or a reply too short yields an empty
 * value. The server starts once for the whole class, and its address and port are published as
 * system properties before any test sends. Each test then waits on the broadcasts recorded for the
 * Robolectric application.
 */
package com.android.lib.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteClassTest {
    private static CommandServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CommandServer();
        System.setProperty("lib.server.id", "127.0.0.1");
        System.setProperty("lib.server.port", String.valueOf(server.getPort()));
    }

    private String broadcastValue() throws InterruptedException {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Polls up to 500 times, 10 ms apart (about 5 seconds), running posted main-thread work
        // each round, since the reply is handled off the test's flow; if nothing is ever
        // broadcast, sent.get(0) fails the test.
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.BROADCAST", sent.get(0).getAction());
        return sent.get(0).getStringExtra("value");
    }

    @Test
    public void remoteClassBroadcastsStateOfReply() throws Exception {
        new RemoteClass(activity).sendRemoteOrder("A1B2C3D4E5F60201");
        assertEquals("01", broadcastValue());
        // The server keeps every order it receives, so the exact text sent is checked as well as
        // the broadcast value.
        assertTrue(server.commands.contains("A1B2C3D4E5F60201"));
    }

    @Test
    public void remoteBindClassBroadcastsStateOfReply() throws Exception {
        new RemoteBindClass(activity).sendRemoteOrder("A1B2C3D4E5F600");
        assertEquals("00", broadcastValue());
    }

    @Test
    public void noReplyBroadcastsEmptyValue() throws Exception {
        new RemoteClass(activity).sendRemoteOrder("A1B2");
        assertEquals("", broadcastValue());
    }

    @Test
    public void replyTooShortForTheStateBroadcastsEmptyValue() throws Exception {
        new RemoteClass(activity).sendRemoteOrder("A1B2C3D4E5F601");
        assertEquals("", broadcastValue());
    }
}
