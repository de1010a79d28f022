package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.im.ChatActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** ChatActivity against the prosody of stubs/xmpp (start-prosody.sh must have run: .ci/run does it). */
public class ChatTest extends AppCase {

    @BeforeClass
    public static void pointAtLocalXmpp() {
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
        ChatManager.getInstanceFor(demo2).addIncomingListener((from, message, chat) ->
                received.add(from + ": " + message.getBody()));
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ChatActivity.startActivity(caller, "u1001");
            ChatActivity activity = follow(ChatActivity.class);
            Field chat = ChatActivity.class.getDeclaredField("chat");
            chat.setAccessible(true);
            await(() -> get(chat, activity) != null);

            activity.findViewById(R.id.sendmsg_bt).performClick();
            assertEquals("u1001@127.0.0.1: 测试消息", received.poll(10, TimeUnit.SECONDS));
        } finally {
            demo2.disconnect();
            Field connection = ChatActivity.class.getDeclaredField("connection");
            connection.setAccessible(true);
            if (connection.get(null) != null) {
                ((XMPPTCPConnection) connection.get(null)).disconnect();
            }
        }
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
