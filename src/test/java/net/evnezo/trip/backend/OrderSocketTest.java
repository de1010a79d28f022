/*
 * Checks the order WebSocket handshake directly with OkHttp, without the app. A user logged in
 * through the backend connects with their id and token, and the same id with a prefixed token is
 * refused. handshake turns the listener callbacks into a status code by completing one future from
 * onOpen or onFailure.
 */
package net.evnezo.trip.backend;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.GsonUtils;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.modules.model.RespLoginModel;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The order WebSocket takes a user's id only with that user's token (the app's side: LoginTest). */
public class OrderSocketTest extends AppCase {

    @Test
    public void socketOpensWithTheUsersTokenAndIsRefusedAWrongOne() throws Exception {
        RespLoginModel user = GsonUtils.fromJson(login("13730000001"), RespLoginModel.class);
        String id = user.getData().getUsers().getId();
        // 101 is the HTTP status for a switched protocol, so the socket opened; the refused token
        // answers 404.
        assertEquals(101, handshake(id, user.getData().getToken()));
        assertEquals(404, handshake(id, "wrong-" + user.getData().getToken()));
    }

    private static int handshake(String userId, String token) throws Exception {
        CompletableFuture<Integer> status = new CompletableFuture<>();
        // The trip.ws property is a format string that takes the user id, then the token.
        String url = String.format(System.getProperty("trip.ws"), userId, token);
        new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                status.complete(response.code());
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // -1 stands for a failure that came with no HTTP response at all.
                status.complete(response == null ? -1 : response.code());
            }
        });
        // Waits at most ten seconds; a timeout throws and fails the test.
        return status.get(10, TimeUnit.SECONDS);
    }
}
