package net.evnezo.trip.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.order.AddAddressActivity;
import net.evnezo.trip.modules.taxi.TaxiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** TaxiFragment's jobs inside MainActivity's taxi tab, logged in, against stubs/server. */
@Config(shadows = GeocoderAnswer.class)
public class TaxiTest extends AppCase {

    private static final Gson GSON = new Gson();
    private static final double LAT = 39.915;
    private static final double LON = 116.404;

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View root;
    private BaiduMap map;
    private JsonObject user;

    // ---- J1, J2, J3: locate, recentre, drag the pickup

    @Test
    public void fixFillsStartAndCityThenDragGeocodesAndLocateRecentres() throws Exception {
        open("13750000001", false);
        assertEquals("结束位置", text(R.id.end_location_tv));
        fix(LAT, LON);
        await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        assertEquals("北京市", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(LAT, map.getLocationData().latitude, 1e-9);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(16f, map.getMapStatus().zoom, 0f);

        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区东单北大街1号", "东单"), address("北京市东城区东单公园", "东单公园"));
        drag(39.911, 116.418);
        await(() -> "东单".equals(text(R.id.start_location_tv)));
        assertEquals("从这里出发", text(R.id.popup_tv));

        // A later fix (the client asks for one a second) leaves the dragged pickup alone.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区王府井大街1号", "王府井大街"));
        idleFor(1000);
        fix(LAT + 0.001, LON);
        idleFor(100);
        assertEquals(LAT + 0.001, map.getLocationData().latitude, 1e-9);
        assertEquals("东单", text(R.id.start_location_tv));

        root.findViewById(R.id.location_layout).performClick();
        assertEquals(LAT + 0.001, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LON, map.getMapStatus().target.longitude, 1e-9);
        await(() -> "北京市东城区王府井大街1号".equals(text(R.id.start_location_tv)));
    }

    // ---- J4, J5: nearby drivers and the driver popup

    @Test
    public void dragShowsNearbyDriversAndTapShowsMaskedDriverWithPhoto() throws Exception {
        open("13750000002", true);
        drag(LAT + 0.001, LON + 0.001);
        await(() -> driverMarker("13900000101") != null);

        Marker marker = driverMarker("13900000101");
        map.performMarkerClick(marker);
        assertNotNull(map.getInfoWindow());
        View popup = map.getInfoWindow().getView();
        assertEquals("王**", ((TextView) popup.findViewById(R.id.realName_tv)).getText().toString());
        assertEquals("139****0101", ((TextView) popup.findViewById(R.id.popup_tv)).getText().toString());
        ImageView head = popup.findViewById(R.id.driver_head_iv);
        await(() -> head.getDrawable() != null);

        popup.findViewById(R.id.popup_close_iv).performClick();
        assertNull(map.getInfoWindow());
    }

    // ---- J6, J7, J9, J10: the address screens, route and fare

    @Test
    public void chosenDestinationShowsRouteAndServerFareAndStartPickKeepsIt() throws Exception {
        open("13750000003", true);
        pickAddress(R.id.end_location_tv, "三里屯");
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        assertEquals("北京市朝阳区三里屯路19号", text(R.id.end_location_tv));
        await(() -> text(R.id.estimate_money_tv).matches("预估[0-9.]+元"));
        JsonObject fare = api("/order/estimatePrice?startLat=" + LAT + "&startLon=" + LON + "&endLat=39.9335&endLon=116.454");
        assertEquals("预估" + new java.math.BigDecimal(fare.get("payMoney").getAsInt()).divide(new java.math.BigDecimal(100)) + "元",
                text(R.id.estimate_money_tv));
        assertEquals("里程" + fare.get("kilometre").getAsDouble() + "公里", text(R.id.estimate_km_tv));
        assertEquals("大概" + fare.get("estimate_time").getAsString() + "到达", text(R.id.time_tv));
        Polyline route = route();
        assertEquals(new LatLng(LAT, LON).latitude, route.getPoints().get(0).latitude, 1e-9);
        assertEquals(39.9335, route.getPoints().get(route.getPoints().size() - 1).latitude, 1e-9);

        // A start picked from the confirm panel moves the pickup; the destination stays.
        pickAddress(R.id.start_location_tv, "王府井");
        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        JsonObject order = currentOrder();
        assertEquals(39.9142, order.get("startMlat").getAsDouble(), 1e-9);
        assertEquals(39.9335, order.get("endMlat").getAsDouble(), 1e-9);
        assertEquals("三里屯太古里", order.get("endPlaceAddress").getAsString());
        root.findViewById(R.id.cancel_order_bt1).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.GONE);
    }

    // ---- helpers

    /** Logs in, starts MainActivity with its taxi tab; with a fix, waits until the start field shows it. */
    private void open(String phone, boolean withFix) throws Exception {
        user = GSON.fromJson(login(phone), JsonObject.class).getAsJsonObject("data");
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区王府井大街1号", "王府井大街"), address("北京市东城区王府井小吃街", "王府井小吃街"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        root = main.getSupportFragmentManager().getFragments().get(0).getView();
        map = ((MapView) root.findViewById(R.id.mapview)).getMap();
        if (withFix) {
            fix(LAT, LON);
            await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        }
    }

    private static Address address(String line, String feature) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setFeatureName(feature);
        address.setLocality("北京市");
        return address;
    }

    private static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The user drags the map: it settles on the point. */
    private void drag(double lat, double lon) {
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lon)).zoom(16).build()));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Marker driverMarker(String username) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null) {
                RespDriverByRange.DataBean driver = (RespDriverByRange.DataBean) ((Marker) overlay).getExtraInfo().getSerializable("data");
                if (username.equals(driver.getDriverDesc().getUsername())) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    private Polyline route() {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    /** Taps the field, types the query on the address screen, taps the first place and comes back with it. */
    private void pickAddress(int field, String query) {
        root.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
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
        shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idleFor(100);
    }

    /** The data of a passenger API call with this test's token. */
    private JsonObject api(String pathAndQuery) throws Exception {
        JsonObject answer = GSON.fromJson(post(pathAndQuery + "&token=" + user.get("token").getAsString()), JsonObject.class);
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data");
    }

    private JsonObject currentOrder() throws Exception {
        return api("/order/getCurrentOrder?userId=" + user.getAsJsonObject("users").get("id").getAsString()).getAsJsonObject("order");
    }
}
