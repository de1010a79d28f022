// Part of stubs/server: a small working replacement for the app's backend, which cannot be had (see README).
package tripserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Order WebSocket of the stand-in trip server (stubs/server): /online_taxi/websocket/{userId}?token=
 * is accepted only with that user's token. Pushes {code, msg, data} with data.info_id to the
 * user's open sockets; an opened socket is printed as "WS open <userId>", the app's JSON replies
 * ({code, data.info_id}) as "WS reply <code> <info_id> user=<userId>", plain-text echoes are ignored.
 */
public class PushServer extends WebSocketServer {

    private static final Pattern PATH = Pattern.compile("/online_taxi/websocket/([^/?]+)\\?(?:.*&)?token=([^&]*).*");

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private int nextInfoId = 1;

    PushServer(InetSocketAddress address, Store store) {
        super(address);
        this.store = store;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        Matcher m = PATH.matcher(request.getResourceDescriptor());
        synchronized (store) {
            Store.User u = m.matches() ? store.users.get(m.group(1)) : null;
            if (u == null || u.token == null || !u.token.equals(URLDecoder.decode(m.group(2), StandardCharsets.UTF_8))) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "token does not belong to this user");
            }
        }
        conn.setAttachment(m.group(1));
        return builder;
    }

    /** Sends {code, msg, data + info_id} to every open socket of the user; returns the info_id. */
    String push(String userId, int code, String msg, JsonObject data) {
        String infoId;
        synchronized (this) {
            infoId = "info" + nextInfoId++;
        }
        data.addProperty("info_id", infoId);
        JsonObject frame = new JsonObject();
        frame.addProperty("code", code);
        frame.addProperty("msg", msg);
        frame.add("data", data);
        String json = Store.GSON.toJson(frame);
        for (WebSocket ws : getConnections()) {
            if (userId.equals(ws.getAttachment()) && ws.isOpen()) {
                ws.send(json);
            }
        }
        return infoId;
    }

    void closeUser(String userId) {
        for (WebSocket ws : getConnections()) {
            if (userId.equals(ws.getAttachment())) {
                ws.close(CloseFrame.NORMAL, "logged out");
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JsonObject reply = Store.GSON.fromJson(text, JsonObject.class);
            JsonElement data = reply.get("data");
            String infoId = data != null && data.isJsonObject() && data.getAsJsonObject().has("info_id")
                    ? data.getAsJsonObject().get("info_id").getAsString() : null;
            TripServer.say("WS reply " + reply.get("code").getAsInt() + " " + infoId + " user=" + conn.getAttachment());
        } catch (RuntimeException e) {
            // not a reply of the app's shape (e.g. a plain-text echo)
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        TripServer.say("WS open " + conn.getAttachment());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
