/*
 * Keeps a web socket open to the ride service for the logged-in user and passes each text message
 * to the caller's listener. connectOkhttpWebSocket reads the stored login, builds a client, opens
 * a socket and stores it in current. When that socket closes or fails, its listener waits five
 * seconds and opens a new one with the same listener, but only while that socket is still current.
 * close() clears current first, so the closing socket sees it is no longer current and does not
 * reconnect.
 */
package net.evnezo.trip.modules.net;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import net.evnezo.trip.modules.main.TripApplication;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.utils.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketHelper {
    private static final String TAG = WebSocketHelper.class.getSimpleName();

    /**
     * 监听消息
     */
    public interface OnWebSocketListener {
        /**
         * Called from the socket's listener thread for each text message, before the echo reply is
         * sent.
         */
        public void onWebSocketMessage(WebSocket webSocket, String text);
    }

    /**
     * The socket opened last: only it reconnects when it closes or fails, and close() ends it.
     */
    private static volatile WebSocket current;

    public static void connectOkhttpWebSocket(OnWebSocketListener onWebSocketListener) {
        // Needs a stored user entry that parses to a model with data, users and token, because the
        // URL is built from them without checks.
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        // A new client is built for each connection, with a ping every five seconds and two-day
        // timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(5, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.DAYS)
                .writeTimeout(2, TimeUnit.DAYS)
                .connectTimeout(2, TimeUnit.DAYS)
                .build();

        // Opening a new socket here replaces current, so any earlier socket still open no longer
        // reconnects when it ends.
        current = client.newWebSocket(new Request.Builder().url(String.format(System.getProperty("trip.ws", Constants.WEB_SOCKET_URL), loginModel.getData().getUsers().getId(), loginModel.getData().getToken(), loginModel.getData().getUsers().getId())).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtil.e(TAG, "Websocket连接成功");
            }

            //接受发来的字节消息
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Binary messages are only logged and are not passed to the listener.
                LogUtil.e(TAG, "Websocket发来的Byte消息---------->" + bytes.utf8());
            }

            //接受发来的字符消息
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                //向调用者发出数据
                if (onWebSocketListener!=null){
                    onWebSocketListener.onWebSocketMessage(webSocket, text);
                }

                // Every text message is answered with an echo that contains it.
                webSocket.send("收到了你的消息：" + text + "<------这是我返回的消息------------>");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                LogUtil.e(TAG, "Websocket正在关闭---------->" + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                LogUtil.e(TAG, "Websocket关闭了---------->" + reason);
                MobclickAgent.onEventObject(TripApplication.getInstance(), "1001", null);
                try {
                    // The five-second wait blocks this callback's thread before the reconnect.
                    Thread.sleep(5000);
                    LogUtil.e(TAG, "重新连接websocket");
                    if (webSocket == current) connectOkhttpWebSocket(onWebSocketListener);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MobclickAgent.onEventObject(TripApplication.getInstance(), "1002", null);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                LogUtil.e(TAG, "Websocket连接失败---------->" + t.getLocalizedMessage());
                try {
                    Thread.sleep(5000);
                    LogUtil.e(TAG, "重新连接websocket");
                    // A failure takes the same path as a close, but sends no analytics event
                    // before waiting.
                    if (webSocket == current) connectOkhttpWebSocket(onWebSocketListener);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MobclickAgent.onEventObject(TripApplication.getInstance(), "1003", null);
                }
            }
        });

    }

    /**
     * Closes the socket opened last, which then is not reconnected (e.g. at logout).
     */
    public static void close() {
        WebSocket webSocket = current;
        // Cleared before closing, so when onClosed fires for this socket it no longer matches
        // current and skips the reconnect.
        current = null;
        if (webSocket != null) {
            // Code 1000 is the normal-closure status of the web-socket protocol.
            webSocket.close(1000, null);
        }
    }

}
