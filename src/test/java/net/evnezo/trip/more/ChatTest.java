/*
 * Runs ChatActivity against a local XMPP server. Three things are checked: a second account
 * receives what the screen sends, closing the screen drops its connection, and a refused login
 * leaves no chat. The tests read two private fields of ChatActivity by reflection: a static
 * connection and a per-activity chat. They wait for the chat to appear, because the login runs on
 * its own thread. The After hook disconnects whatever connection the static field still holds, so
 * a session does not carry into the next test.
 */
package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.im.ChatActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** ChatActivity against the prosody of stubs/xmpp (start-prosody.sh must have run: .ci/run does it). */
public class ChatTest extends AppCase {

    @BeforeClass
    public static void pointAtLocalXmpp() {
        // Set before any test runs, so every screen connects to the loopback address.
        System.setProperty("trip.xmpp", "127.0.0.1");
    }

    @Test
    public void passengerMessageReachesDemo2() throws Exception {
        XMPPTCPConnection demo2 = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("demo2", "PASSWORD_PLACEHOLDER").setXmppDomain("127.0.0.1")
                .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        demo2.connect().login();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Each incoming message is queued as "sender: body", and the test thread polls that queue.
        ChatManager.getInstanceFor(demo2).addIncomingListener((from, message, chat) ->
                received.add(from + ": " + message.getBody()));
        try {
            ChatActivity activity = open("u1001").get();
            await(() -> get("chat", activity) != null);

            activity.findViewById(R.id.sendmsg_bt).performClick();
            // The send button sends a fixed text without any typing, from the u1001 account on
            // this domain.
            assertEquals("u1001@127.0.0.1: 测试消息", received.poll(10, TimeUnit.SECONDS));
        } finally {
            demo2.disconnect();
        }
    }

    @Test
    public void closingTheChatDisconnectsIt() throws Exception {
        ActivityController<ChatActivity> screen = open("u1001");
        await(() -> get("chat", screen.get()) != null);
        // connection is static, so it is read with a null target.
        XMPPTCPConnection connection = (XMPPTCPConnection) get("connection", null);
        screen.destroy();
        assertFalse(connection.isConnected());
    }

    @Test
    public void refusedLoginBuildsNoChatAndSendDoesNothing() throws Exception {
        ActivityController<ChatActivity> screen = open("u1999"); // no such account
        // Finds the login thread by its class being nested in ChatActivity and waits until it
        // ends, since only that thread would set the chat.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == ChatActivity.class) {
                await(() -> !thread.isAlive()); // the login
            }
        }
        assertNull(get("chat", screen.get()));
        // Sending without a chat must not throw.
        screen.get().findViewById(R.id.sendmsg_bt).performClick();
    }

    @After
    public void disconnect() {
        if (get("connection", null) != null) {
            ((XMPPTCPConnection) get("connection", null)).disconnect();
        }
    }

    private static ActivityController<ChatActivity> open(String uid) {
        ChatActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), uid);
        // The activity is built from the intent that startActivity issued, so the uid extra
        // reaches it.
        return Robolectric.buildActivity(ChatActivity.class, next(ChatActivity.class)).setup();
    }

    /** A field of ChatActivity (a static one with a null target). */
    private static Object get(String name, Object target) {
        try {
            Field field = ChatActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }
}
