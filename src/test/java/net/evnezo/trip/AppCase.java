package net.evnezo.trip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import net.evnezo.trip.modules.order.OrderService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the app's Robolectric tests: the backend replacement runs (Backend), and the statics that
 * outlive a test (utilcode's Application and SPUtils cache, EventBus' default bus) start fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void resetStatics() throws Exception {
        Field app = Utils.class.getDeclaredField("sApp");
        app.setAccessible(true);
        Object previous = app.get(null);
        if (previous != null) {
            Method unInit = Class.forName("com.blankj.utilcode.util.UtilsBridge").getDeclaredMethod("unInit", Application.class);
            unInit.setAccessible(true);
            unInit.invoke(null, previous);
        }
        app.set(null, null);
        Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** POSTs to the backend as another party would (e.g. the driver's side), answering its JSON text. */
    public static String post(String pathAndQuery) throws IOException {
        Request request = new Request.Builder().url(System.getProperty("trip.host") + "/online_taxi" + pathAndQuery)
                .post(RequestBody.create(null, new byte[0])).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The SMS code the backend's gateway stand-in printed for the phone. */
    public static String smsCode(String phone) throws InterruptedException {
        return Backend.await(smsLine(phone), 10000).group(1);
    }

    private static Pattern smsLine(String phone) {
        return Pattern.compile("SMS code for " + phone + ": (\\d+)");
    }

    /** Logs a phone in by SMS through the API, as LoginActivity does, and stores the answer as the app's "user". */
    public static String login(String phone) throws Exception {
        int from = Backend.printed();
        post("/login/getSMSCode?username=" + phone);
        String code = Backend.await(smsLine(phone), 10000, from).group(1);
        String user = post("/login/loginIntoByMoblie?username=" + phone + "&smsCode=" + code);
        SPUtils.getInstance().put("user", user);
        return user;
    }

    /** Runs the main looper until the condition holds, letting other threads (HTTP, WebSocket) answer. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Plays the system's part for services: runs the OrderService that the app asked to start. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (OrderService.class.getName().equals(intent.getComponent().getClassName())) {
                OrderService service = Robolectric.buildIntentService(OrderService.class, intent).create().get();
                service.onStartCommand(intent, 0, 1);
            }
        }
    }
}
