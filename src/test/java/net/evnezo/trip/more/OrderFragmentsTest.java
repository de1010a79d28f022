/*
 * Hosts each of three ride-ordering fragments in a bare BaseActivity and drives orders through
 * them with a stub geocoder and the live backend. open logs a phone in, sets up the map SDK and
 * location permission, adds the fragment and can feed a location fix. open also stores the host,
 * view and map in fields that the helpers and tests read afterwards, so it must run first.
 * GeocoderAnswer.addresses is set before each step that geocodes, because it is the answer for any
 * point. acceptedOrder and driver play the driver's side, so the tests can watch the car marker.
 */
package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.AppCase;
import net.evnezo.trip.GeocoderAnswer;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.more.CityFlashFragment;
import net.evnezo.trip.modules.more.CommerDrivFragment;
import net.evnezo.trip.modules.more.PackCarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The three copies of the taxi screen, each hosted in an activity, order a ride against stubs/server. */
@Config(shadows = GeocoderAnswer.class)
public class OrderFragmentsTest extends AppCase {

    /**
     * Overwritten by every open call; tests that open several fragments only reach the latest one.
     */
    private BaseActivity host;
    private View root;
    private BaiduMap map;

    @Test
    public void cityFlashOrdersAfterRefusingWithoutDestination() throws Exception {
        JsonObject user = open("13780000001", new CityFlashFragment("市内闪送"));
        root.findViewById(R.id.create_order_tv).performClick();
        assertEquals("请输入结束位置", ShadowToast.getTextOfLatestToast());
        // A picked pickup is no destination either.
        pickAddress(host, root, R.id.start_location_tv, "国家大剧院");
        // Cleared so the second check cannot pass on the first toast.
        ShadowToast.reset();
        root.findViewById(R.id.create_order_tv).performClick();
        assertEquals("请输入结束位置", ShadowToast.getTextOfLatestToast());
        orderTo("三里屯", user);
    }

    @Test
    public void packCarOrders() throws Exception {
        orderTo("三里屯", open("13780000002", new PackCarFragment("包车")));
    }

    @Test
    public void commerDrivOrders() throws Exception {
        orderTo("三里屯", open("13780000003", new CommerDrivFragment("商务车")));
    }

    @Test
    public void destinationPickedBeforeAnyFixShowsTheConfirmPanel() throws Exception {
        for (Fragment fragment : new Fragment[]{new CityFlashFragment("市内闪送"), new PackCarFragment("包车"),
                new CommerDrivFragment("商务车")}) {
            // No fix is given, so the destination is picked while the pickup is still unknown.
            open("13780000004", fragment, false);
            pickAddress(host, root, R.id.end_location_tv, "三里屯");
            assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        }
    }

    /** Each copy stops tracking the driver's car once the accepted order is cancelled, and once the screen closes. */
    @Test
    public void trackingStopsOnCancelAndWhenTheScreenCloses() throws Exception {
        String[] phones = {"13780000005", "13780000006", "13780000007"};
        // Two instances of each fragment type: the first serves the cancel case and the second the
        // removal case.
        Fragment[][] copies = {{new CityFlashFragment("市内闪送"), new CityFlashFragment("市内闪送")},
                {new PackCarFragment("包车"), new PackCarFragment("包车")},
                {new CommerDrivFragment("商务车"), new CommerDrivFragment("商务车")}};
        for (int i = 0; i < copies.length; i++) {
            JsonObject user = open(phones[i], copies[i][0]);
            // The driver ids come out as d101, d102 and d103 for the three rows.
            acceptedOrder(user, "d10" + (i + 1));
            root.findViewById(R.id.cancel_order_bt2).performClick();
            awaitToast("订单取消成功");
            assertEquals(View.GONE, root.findViewById(R.id.my_order_layout).getVisibility());
            // The car is gone at once and still gone three seconds later, so tracking did not put
            // it back.
            assertNull(car());
            waitSeconds(3);
            assertNull(car());
            host.getSupportFragmentManager().beginTransaction().remove(copies[i][0]).commitNow();

            user = open(phones[i], copies[i][1]);
            String orderId = acceptedOrder(user, "d10" + (i + 1));
            host.getSupportFragmentManager().beginTransaction().remove(copies[i][1]).commitNow();
            settle();
            LatLng last = car().getPosition();
            waitSeconds(3);
            // The car is compared with a tolerance of 0, so any update after removal fails the
            // test.
            assertEquals(last.latitude, car().getPosition().latitude, 0);
            // Cancels on the server so this phone's order does not stay current after the row
            // ends.
            post("/order/cancelOrderByUser?token=" + user.get("token").getAsString() + "&orderId=" + orderId);
        }
    }

    /** A ride that ends after the map was moved on the way leaves PackCar ordering from where the rider now is. */
    @Test
    public void finishedRideOrdersAgainFromTheLastFix() throws Exception {
        JsonObject user = open("13780000008", new PackCarFragment("包车"));
        String orderId = acceptedOrder(user, "d101");
        driver("deliverOrder", "d101", orderId);
        // The map is moved away from the rider, and the next fix lands elsewhere with its own
        // geocoder answer, so the new pickup must come from the fix and not from the map's centre.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(39.92, 116.42)).zoom(16).build()));
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市朝阳区三里屯路19号", "三里屯太古里"));
        fix(39.9335, 116.4545);
        driver("endOrder", "d101", orderId);
        await(() -> root.findViewById(R.id.my_order_layout).getVisibility() == View.GONE);
        // After the ride ends, the destination goes back to its placeholder label.
        assertEquals("结束位置", text(R.id.end_location_tv));
        await(() -> "三里屯太古里".equals(text(R.id.start_location_tv)));
    }

    /** Logs in, hosts the fragment, gives a fix and waits until the pickup shows it. */
    private JsonObject open(String phone, Fragment fragment) throws Exception {
        return open(phone, fragment, true);
    }

    private JsonObject open(String phone, Fragment fragment, boolean withFix) throws Exception {
        // The login's data object holds the token and the users entry that the other helpers read.
        JsonObject user = new JsonParser().parse(login(phone)).getAsJsonObject().getAsJsonObject("data");
        // The map SDK is set up before the fragment inflates its MapView.
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市东城区王府井大街1号", "王府井大街"));
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        map = ((MapView) root.findViewById(R.id.mapview)).getMap();
        if (withFix) {
            // The pickup must show the name from the geocoder's answer for this fix.
            fix(39.915, 116.404);
            await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        }
        return user;
    }

    /** Orders a ride to 三里屯 that the driver accepts, and waits until the car on the map moves; answers its id. */
    private String acceptedOrder(JsonObject user, String driverId) throws Exception {
        pickAddress(host, root, R.id.end_location_tv, "三里屯");
        root.findViewById(R.id.create_order_tv).performClick();
        // The message panel showing marks the order as placed.
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        runStartedServices();
        // The order socket is up for this user before the driver accepts.
        awaitSocket(user.getAsJsonObject("users").get("id").getAsString());
        String orderId = currentOrder(user).get("orderId").getAsString();
        driver("deliverOrder", driverId, orderId);
        await(() -> car() != null);
        LatLng first = car().getPosition();
        // A latitude change means the car is being tracked, not only drawn once.
        await(() -> car() != null && car().getPosition().latitude != first.latitude);
        return orderId;
    }

    private static void waitSeconds(int seconds) {
        // The long literal keeps seconds * 1000 from overflowing int.
        long later = System.currentTimeMillis() + seconds * 1000L;
        await(() -> System.currentTimeMillis() > later);
    }

    private Marker car() {
        return car(map);
    }

    /**
     * Picks the pickup, then the destination on the address screen, waits for the estimate, picks the pickup again
     * from the confirm panel, calls and checks the order.
     */
    private void orderTo(String query, JsonObject user) throws Exception {
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市西城区西长安街2号", "国家大剧院"));
        pickAddress(host, root, R.id.start_location_tv, "国家大剧院");
        // Only the pickup's name shows on the field at this point.
        await(() -> "国家大剧院".equals(text(R.id.start_location_tv)));
        // What a geocode of any other point answers: the zoom to the route must not rename the pickup.
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市东城区东单北大街", "东单"));
        pickAddress(host, root, R.id.end_location_tv, query);
        assertEquals("北京市朝阳区三里屯路19号", text(R.id.end_location_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        // The estimate must read like "预估23.5元", a number between the fixed prefix and suffix.
        await(() -> text(R.id.estimate_money_tv).matches("预估[0-9.]+元"));
        assertEquals("国家大剧院", text(R.id.start_location_tv));
        pickAddress(host, root, R.id.start_location_tv, "国家大剧院");
        // Picking the pickup again from the confirm panel shows its full address in place of its
        // name.
        assertEquals("北京市西城区西长安街2号", text(R.id.start_location_tv));

        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        JsonObject order = currentOrder(user);
        // The stored order must carry the coordinates of the picked points, to within 1e-9.
        assertEquals(39.904, order.get("startMlat").getAsDouble(), 1e-9);
        // the picked pickup's name, not the fix's address
        assertEquals("国家大剧院", order.get("startPlaceAddress").getAsString());
        assertEquals(39.9335, order.get("endMlat").getAsDouble(), 1e-9);
        assertEquals("北京市朝阳区三里屯路19号", order.get("endPlaceAddress").getAsString());
    }

    private static JsonObject currentOrder(JsonObject user) throws Exception {
        // The current order is fetched with the user's id and token and unwrapped from data.order.
        return new JsonParser().parse(post("/order/getCurrentOrder?userId=" + user.getAsJsonObject("users").get("id").getAsString()
                + "&token=" + user.get("token").getAsString())).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("order");
    }

    private String text(int id) {
        return text(root, id);
    }
}
