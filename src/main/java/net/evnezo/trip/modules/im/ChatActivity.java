/*
 * Opens a one-to-one XMPP chat for the user id passed in the launch intent and sends a fixed test
 * message when the send button is pressed. onCreate sets up the views, then asyncLogin runs login
 * and createChat on a new background thread. login replaces the shared static connection, and
 * createChat builds the Chat only if that connection authenticated. sendMsg does nothing until
 * chat is set, and onDestroy disconnects the shared connection. Incoming and outgoing messages are
 * only logged.
 */
package net.evnezo.trip.modules.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.im.adapter.IMAdapter;
import net.evnezo.trip.modules.im.model.MsgModel;
import net.evnezo.trip.modules.utils.LogUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class ChatActivity extends BaseActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Static, so a single connection is shared by every ChatActivity instance. Each login
     * disconnects and replaces it, and each onDestroy disconnects it.
     */
    private static XMPPTCPConnection connection;
    /**
     * The server address, which the trip.xmpp system property can override. It serves as host,
     * XMPP domain and JID domain alike.
     */
    private static final String ADDR = System.getProperty("trip.xmpp", "192.168.1.178");
    private ChatManager chatManager;
    private EntityBareJid entityBareJid;
    private Chat chat;

    private RecyclerView imRecyclerView;
    private IMAdapter imAdapter;
    private List<MsgModel> list = new ArrayList<>();

    private String mUid;

    private ImageView backIv;
    private Button sendMsgBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setStatusBarColor(Color.TRANSPARENT);
        initView();

        Intent intent = getIntent();
        if (intent != null){
            // The user id arrives under the "data" key that startActivity sets. If that extra is
            // missing, getStringExtra returns null and asyncLogin still runs with a null user
            // name.
            mUid = intent.getStringExtra("data");
            asyncLogin(mUid,"PASSWORD_PLACEHOLDER");
        }


    }

    private void initView() {
        initRecyclerView();
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.this.finish();
            }
        });

        sendMsgBt = findViewById(R.id.sendmsg_bt);
        sendMsgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg();
            }
        });

    }

    private void initRecyclerView() {
        imRecyclerView = findViewById(R.id.im_recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        imRecyclerView.setLayoutManager(manager);
        imAdapter = new IMAdapter(list);
        imRecyclerView.setAdapter(imAdapter);
    }

    /**
     * Does blocking network I/O, so it is called from asyncLogin's background thread rather than
     * the UI thread. Failures are printed and swallowed, and callers can tell success only through
     * connection.isAuthenticated().
     */
    public void login(final String userName, final String password)  {
        InetAddress address = null;
        try {
            // Resolving the address first lets an unresolvable host fail before any connection is
            // built; the resolved address is later passed to setHostAddress.
            address = InetAddress.getByName(ADDR);
            HostnameVerifier verifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return false;
                }
            };
            JidCreate.domainBareFrom(ADDR);

            XMPPTCPConnectionConfiguration config
                    = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(userName, password)//设置登录用户名和密码
                    .setHost(ADDR)
                    .setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)//禁用ssl
                    .setXmppDomain(ADDR)//服务名称
                    .setHostnameVerifier(verifier)//主机验证
                    .enableDefaultDebugger()//可在控制台 查看会话流程
                    .setHostAddress(address)//设置主机地址
                    .build();

            // A connection left from an earlier login is disconnected before it is replaced, so
            // only one stays open.
            if (connection != null) {
                connection.disconnect();
            }
            connection = new XMPPTCPConnection(config);//Xmpp连接 绑定会话

            // connect has to succeed before login. If either one throws, connection still holds
            // the new but unauthenticated instance.
            connection.connect();//连接到服务器
            connection.login();//登录
            LogUtil.e(TAG,"IM登录成功");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        }
    }


    public void asyncLogin(final String user,final String password) {

        // A plain thread keeps the blocking login off the UI thread. createChat runs after it on
        // the same thread, so it sees the finished login.
        new Thread(){
            @Override
            public void run() {
                login(user, password);
                // The peer name is fixed, giving the JID "demo2@" followed by ADDR.
                createChat("demo2");
            }
        }.start();
    }

    public void createChat(String userName){

        // Stops here when the login is missing or has failed, so a ChatManager is never tied to an
        // unauthenticated connection.
        if (connection == null || !connection.isAuthenticated()){
            LogUtil.e(TAG,"用户没有验证通过");
            return;
        }
        // ChatManager is kept per connection, so each new login yields a new manager.
        chatManager = ChatManager.getInstanceFor(connection);
        try {
            entityBareJid = JidCreate.entityBareFrom(userName + "@" + ADDR);
            // Both listeners are added on each call and only log the message body.
            chatManager.addIncomingListener(new IncomingChatMessageListener(){
                @Override
                public void newIncomingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
                    LogUtil.e(TAG, "消息来啦newIncomingMessage:" + message.getBody());
                }
            });
            chatManager.addOutgoingListener(new OutgoingChatMessageListener(){
                @Override
                public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
                    LogUtil.e(TAG, "发送消息内容newOutgoingMessage:" + message.getBody());
                }
            });
            // chat is assigned last, so sendMsg stays a no-op unless every step above succeeded.
            chat = chatManager.chatWith(entityBareJid);
        } catch (XmppStringprepException e) {
            LogUtil.e(TAG,"异常啦");
            e.printStackTrace();
        }
    }

    private void sendMsg(){

        // Returns without a word while the login is still running or after it has failed.
        if (chat == null) {
            return;
        }
        try {
            // Always sends this same fixed text rather than anything the user typed.
            chat.send("测试消息");
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared connection when this screen is destroyed; the next asyncLogin builds a
        // fresh one.
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * A launcher that puts uid under the "data" key that onCreate reads.
     */
    public static void startActivity(Context context,String uid){
        Intent intent = new Intent();
        intent.putExtra("data",uid);
        intent.setClass(context,ChatActivity.class);
        context.startActivity(intent);
    }

}
