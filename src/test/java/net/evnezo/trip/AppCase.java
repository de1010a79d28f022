package net.evnezo.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.order.AddAddressActivity;
import net.evnezo.trip.modules.order.OrderService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the app's Robolectric tests: the backend replacement runs (Backend), and the statics that
 * outlive a test (utilcode's Application and SPUtils cache, EventBus' default bus) start fresh;
 * with the steps several test classes share.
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
        return post(pathAndQuery, null);
    }

    /** The same with a JSON body (none if null). */
    public static String post(String pathAndQuery, String json) throws IOException {
        RequestBody body = json == null ? RequestBody.create(null, new byte[0])
                : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(System.getProperty("trip.host") + "/online_taxi" + pathAndQuery)
                .post(body).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The SMS code the backend's gateway stand-in printed for the phone. */
    public static String smsCode(String phone) throws InterruptedException {
        return smsCode(phone, 0);
    }

    /** The same, among the lines the backend printed from the index on (Backend.printed() before asking). */
    public static String smsCode(String phone, int from) throws InterruptedException {
        return Backend.await(Pattern.compile("SMS code for " + phone + ": (\\d+)"), 10000, from).group(1);
    }

    /** Logs a phone in by SMS through the API, as LoginActivity does, and stores the answer as the app's "user". */
    public static String login(String phone) throws Exception {
        int from = Backend.printed();
        post("/login/getSMSCode?username=" + phone);
        String code = smsCode(phone, from);
        String user = post("/login/loginIntoByMoblie?username=" + phone + "&smsCode=" + code);
        SPUtils.getInstance().put("user", user);
        return user;
    }

    /** Waits until the backend printed that the user's order WebSocket (OrderService's) is open. */
    public static void awaitSocket(String userId) throws InterruptedException {
        Backend.await(Pattern.compile("WS open " + userId + "$"), 10000);
    }

    /** The driver's side: an endpoint of /driver/order with a seeded driver's token. */
    public static void driver(String endpoint, String driverId, String orderId) throws IOException {
        JsonObject answer = new JsonParser().parse(post("/driver/order/" + endpoint + "?token=driver-token-" + driverId
                + "&orderId=" + orderId)).getAsJsonObject();
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
    }

    /** Waits for the toast, then forgets it so the same text can be awaited again. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The text of a TextView under the parent (a screen, a dialog, a row). */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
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

    /** Runs the main looper for about a second of real time, letting the backend answer what the screen asked. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static RespLoginModel storedUser() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
    }

    /** Grants what MainActivity asks for (location and storage), as the user would. */
    public static void grantMainPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The main screen as the user meets it after the splash (which initialises the map SDK), its permissions granted. */
    public static MainActivity startMain() {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        grantMainPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next started intent, which must open the given screen. */
    public static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the app just started. */
    public static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    /** The device reports a location fix (LocationClient passes it on once location is granted). */
    public static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * On a taxi screen (root) hosted by host: taps the address field, types the query on the address screen, taps
     * the first place and comes back with it.
     */
    public static void pickAddress(Activity host, View root, int field, String query) {
        root.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.intent.getIntExtra("type", 0));
        Activity search = Robolectric.buildActivity(AddAddressActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(query);
        RecyclerView list = search.findViewById(R.id.address_rv);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The tracked car on a taxi screen's map: a marker that is neither a nearby driver nor an end of the route. */
    public static Marker car(BaiduMap map) {
        Polyline route = null;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline && route == null) {
                route = (Polyline) overlay;
            }
        }
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() == null && (route == null
                    || !same(((Marker) overlay).getPosition(), route.getPoints().get(0))
                    && !same(((Marker) overlay).getPosition(), route.getPoints().get(route.getPoints().size() - 1)))) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    private static boolean same(LatLng a, LatLng b) {
        return a.latitude == b.latitude && a.longitude == b.longitude;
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
