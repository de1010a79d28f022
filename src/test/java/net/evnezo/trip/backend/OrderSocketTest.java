package net.evnezo.trip.backend;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.Backend;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.model.RespLoginModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The order WebSocket that OrderService opens after a login (issue 3). */
public class OrderSocketTest extends AppCase {

    private static final String PHONE = "13730000001";

    @Test
    public void orderServiceStartedByLoginConnectsWithTheStoredUserAndAWrongTokenIsRefused() throws Exception {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.checkBox).performClick();
        ((EditText) login.findViewById(R.id.phone_et)).setText(PHONE);
        login.findViewById(R.id.v_code_tv).performClick();
        ((EditText) login.findViewById(R.id.v_code_et)).setText(smsCode(PHONE));
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);

        runStartedServices();
        RespLoginModel user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        String userId = user.getData().getUsers().getId();
        Backend.await(Pattern.compile("WS open " + userId + "$"), 10000);

        CountDownLatch failed = new CountDownLatch(1);
        int[] status = {0};
        String url = String.format(System.getProperty("trip.ws"), userId, "wrong-" + user.getData().getToken());
        new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                status[0] = response == null ? -1 : response.code();
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertNotEquals(101, status[0]);
    }
}
