/*
 * Drives MainActivity's first fragment under Robolectric through taxi ordering: locating, dragging
 * the pickup, nearby drivers, picking addresses and a booking time, the fare estimate, placing an
 * order, the server's pushes during a ride, cancelling, and restoring an order when the screen
 * reopens. Most tests call open, which logs in with a phone number of their own and builds the
 * screen through start; start refreshes controller, main, root and map, which every view helper
 * reads. GeocoderAnswer.addresses is a static list that each reverse geocode answers from, so a
 * test sets it before the step whose address it wants to steer. Server state is read back through
 * api and currentOrder, and reply waits for the app's answer to a push.
 */
package net.evnezo.trip.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.evnezo.trip.GeocoderAnswer.address;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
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
import net.evnezo.trip.Backend;
import net.evnezo.trip.GeocoderAnswer;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.MapSelectionActivity;
import net.evnezo.trip.modules.main.SCActivity;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.widget.PayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/** TaxiFragment's jobs inside MainActivity's taxi tab, logged in, against stubs/server. */
@Config(shadows = GeocoderAnswer.class)
public class TaxiTest extends AppCase {

    /**
     * One shared parser for the login reply and every api answer.
     */
    private static final Gson GSON = new Gson();
    /**
     * The default fix point, given by open(..., true). The fare queries in
     * pointChosenOnTheMapScreen rebuild their start from these constants, so changing them changes
     * those URLs too.
     */
    private static final double LAT = 39.915;
    private static final double LON = 116.404;

    /**
     * Kept so a test can pause, stop and destroy the screen and then rebuild it through start.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The view of the fragment at index 0 of MainActivity. text, route and the field lookups all
     * search here.
     */
    private View root;
    private BaiduMap map;
    /**
     * The "data" object of the login answer. It holds the token that api appends and users.id,
     * which userId reads.
     */
    private JsonObject user;

    // ---- locate, recentre, drag the pickup

    @Test
    public void fixFillsStartAndCityThenDragGeocodesAndLocateRecentres() throws Exception {
        // No fix yet, so the destination field still shows its placeholder.
        open("13750000001", false);
        assertEquals("结束位置", text(R.id.end_location_tv));
        fix(LAT, LON);
        // The first fix fills the start field with the short name, the second string of the first
        // address, and fills the city title. It also moves both the location dot and the camera
        // onto the fix, at zoom 16.
        await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        assertEquals("北京市", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(LAT, map.getLocationData().latitude, 1e-9);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(16f, map.getMapStatus().zoom, 0f);

        // After a drag, the start field shows the second string of the first address, so "东单"
        // appears here and the second entry goes unused by that field.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区东单北大街1号", "东单"), address("北京市东城区东单公园", "东单公园"));
        drag(39.911, 116.418);
        await(() -> "东单".equals(text(R.id.start_location_tv)));
        assertEquals("从这里出发", text(R.id.popup_tv));

        // A later fix (the client asks for one a second) leaves the dragged pickup alone.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区王府井大街1号", "王府井大街"));
        idleFor(1000);
        fix(LAT + 0.001, LON);
        idleFor(100);
        // The location dot follows the new fix, but the start field keeps the dragged "东单" and not
        // the list set at 93.
        assertEquals(LAT + 0.001, map.getLocationData().latitude, 1e-9);
        assertEquals("东单", text(R.id.start_location_tv));

        // The locate button moves the camera to the latest fix (LAT + 0.001, LON). Its geocode
        // puts the first string of the address, the full street address, into the start field,
        // unlike a fix or a drag, which put in the short name.
        root.findViewById(R.id.location_layout).performClick();
        assertEquals(LAT + 0.001, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LON, map.getMapStatus().target.longitude, 1e-9);
        await(() -> "北京市东城区王府井大街1号".equals(text(R.id.start_location_tv)));
    }

    // ---- nearby drivers and the driver popup

    @Test
    public void dragShowsNearbyDriversAndTapShowsMaskedDriverWithPhoto() throws Exception {
        // A fix is needed here: the drag then moves the map and the nearby drivers appear as
        // markers.
        open("13750000002", true);
        drag(LAT + 0.001, LON + 0.001);
        await(() -> driverMarker("13900000101") != null);

        // driverMarker finds the marker by the username stored in the Serializable "data" extra of
        // its Bundle.
        Marker marker = driverMarker("13900000101");
        map.performMarkerClick(marker);
        assertNotNull(map.getInfoWindow());
        View popup = map.getInfoWindow().getView();
        // The popup masks both fields. The name keeps its first character, followed by "**". The
        // phone keeps three leading and four trailing digits: 13900000101 becomes 139****0101.
        assertEquals("王**", ((TextView) popup.findViewById(R.id.realName_tv)).getText().toString());
        assertEquals("139****0101", ((TextView) popup.findViewById(R.id.popup_tv)).getText().toString());
        ImageView head = popup.findViewById(R.id.driver_head_iv);
        // The head photo arrives later than the popup, so the test waits for a drawable instead of
        // asserting at once.
        await(() -> head.getDrawable() != null);

        // The close icon removes the info window from the map, so getInfoWindow answers null.
        popup.findViewById(R.id.popup_close_iv).performClick();
        assertNull(map.getInfoWindow());
    }

    // ---- the address screen, route, fare and the order's pickup

    @Test
    public void chosenDestinationShowsRouteAndServerFareAndOrderKeepsTheDraggedPickup() throws Exception {
        open("13750000003", true);
        // Drags the pickup to a point away from the fix, so that the order can be shown to keep
        // the dragged point and not the fix.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区东单北大街1号", "东单"), address("北京市东城区东单公园", "东单公园"));
        drag(39.911, 116.418);
        await(() -> "东单".equals(text(R.id.start_location_tv)));
        // What any later reverse geocode answers.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市朝阳区工人体育场北路", "工人体育场"));

        // Choosing a destination opens the confirm panel. The field shows the picked place's full
        // address.
        pickAddress(R.id.end_location_tv, "三里屯");
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        assertEquals("北京市朝阳区三里屯路19号", text(R.id.end_location_tv));
        await(() -> text(R.id.estimate_money_tv).matches("预估[0-9.]+元"));
        // Asks the server for the fare with the dragged start and the picked end, so the expected
        // values come from the same estimate the app shows.
        JsonObject fare = api("/order/estimatePrice?startLat=39.911&startLon=116.418&endLat=39.9335&endLon=116.454");
        // payMoney is scaled by 100 in the text. For example, 2350 becomes 23.5 and shows as
        // "预估23.5元", and 2300 becomes 23 with no decimals, because BigDecimal.divide keeps scale 0
        // for an exact whole result.
        assertEquals("预估" + new BigDecimal(fare.get("payMoney").getAsInt()).divide(new BigDecimal(100)) + "元", text(R.id.estimate_money_tv));
        assertEquals("里程" + fare.get("kilometre").getAsDouble() + "公里", text(R.id.estimate_km_tv));
        assertEquals("大概" + fare.get("estimate_time").getAsString() + "到达", text(R.id.time_tv));
        // route takes the first Polyline among the overlays. Its first point is the pickup
        // (39.911) and its last is the destination (39.9335).
        Polyline route = route();
        assertEquals(39.911, route.getPoints().get(0).latitude, 1e-9);
        assertEquals(39.9335, route.getPoints().get(route.getPoints().size() - 1).latitude, 1e-9);
        // The route's zoom leaves the pickup's address alone.
        assertEquals("东单", text(R.id.start_location_tv));

        // Placing the order shows msg_layout. The order on the server then holds the dragged
        // coordinates and the short name "东单", not the geocode answer set at 136.
        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        JsonObject order = currentOrder();
        assertEquals(39.911, order.get("startMlat").getAsDouble(), 1e-9);
        assertEquals("东单", order.get("startPlaceAddress").getAsString());
        assertEquals(39.9335, order.get("endMlat").getAsDouble(), 1e-9);
        // The order's destination text is the place's name, while the field at 140 shows its full
        // street address.
        assertEquals("三里屯太古里", order.get("endPlaceAddress").getAsString());
    }

    // ---- before any fix: start and destination picked by hand

    @Test
    public void addressesPickedBeforeAnyFixMakeTheOrder() throws Exception {
        // Opened without a fix, so the start must come from the address screen before an order can
        // be placed.
        open("13750000011", false);
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区王府井大街", "王府井步行街"));
        pickAddress(R.id.start_location_tv, "王府井");
        pickAddress(R.id.end_location_tv, "北京站");
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        JsonObject order = currentOrder();
        // The start is the picked place's latitude, not LAT: without a fix there is nothing else
        // it could come from.
        assertEquals(39.9142, order.get("startMlat").getAsDouble(), 1e-9);
        assertEquals("北京市东城区王府井大街", order.get("startPlaceAddress").getAsString());
    }

    // ---- the destination chosen on MapSelectionActivity's map

    @Test
    public void pointChosenOnTheMapScreenGetsRouteFareAndOrder() throws Exception {
        open("13750000004", true);
        // selectAddr opens MapSelectionActivity, and follow returns that started screen.
        root.findViewById(R.id.selectAddr).performClick();
        Activity select = follow(MapSelectionActivity.class);
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区毛家湾胡同甲13号", "北京站"));
        ((MapView) select.findViewById(R.id.mapview)).getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(39.9029, 116.427)).zoom(16).build()));
        // Moving that screen's map reverse-geocodes its centre and shows the full address in
        // addr_info_tv. Only then does the select button take effect.
        await(() -> "北京市东城区毛家湾胡同甲13号".equals(((TextView) select.findViewById(R.id.addr_info_tv)).getText().toString()));
        // Selecting finishes the screen and hands its point back as the destination, which opens
        // the confirm panel.
        select.findViewById(R.id.btn_select).performClick();
        assertTrue(select.isFinishing());
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        // The last route point is compared exactly with 39.9029, the centre set at 186.
        await(() -> route() != null && route().getPoints().get(route().getPoints().size() - 1).latitude == 39.9029);
        // The pickup is still the fix, so the estimate uses LAT and LON. String concatenation of
        // the double LAT yields "39.915".
        JsonObject fare = api("/order/estimatePrice?startLat=" + LAT + "&startLon=" + LON + "&endLat=39.9029&endLon=116.427");
        await(() -> text(R.id.estimate_km_tv).equals("里程" + fare.get("kilometre").getAsDouble() + "公里"));

        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        JsonObject order = currentOrder();
        assertEquals(39.9029, order.get("endMlat").getAsDouble(), 1e-9);
        assertEquals("北京市东城区毛家湾胡同甲13号", order.get("endPlaceAddress").getAsString());
    }

    @Test
    public void mapScreenSelectsNothingBeforeAnAddressNorAfterAFailedLookup() {
        // This test builds MapSelectionActivity on its own, without logging in, after the same SDK
        // initialisation that open does.
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        Activity select = Robolectric.buildActivity(MapSelectionActivity.class).setup().get();
        // No address has been looked up yet, so selecting leaves the screen open.
        select.findViewById(R.id.btn_select).performClick();
        assertFalse(select.isFinishing());
        // An empty answer list makes the lookup for the new centre find nothing, so the later
        // select is refused as well.
        GeocoderAnswer.addresses = new ArrayList<>();
        ((MapView) select.findViewById(R.id.mapview)).getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(39.9029, 116.427)).zoom(16).build()));
        idleFor(100);
        select.findViewById(R.id.btn_select).performClick();
        assertFalse(select.isFinishing());
    }

    @Test
    public void mapScreenStopsLocatingOnceLeft() {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        // Location permissions are granted before the screen is built, so it starts locating and
        // the fix at 222 reaches its map.
        grantMainPermissions();
        ActivityController<MapSelectionActivity> screen = Robolectric.buildActivity(MapSelectionActivity.class).setup();
        BaiduMap selectMap = ((MapView) screen.get().findViewById(R.id.mapview)).getMap();
        fix(LAT, LON);
        idleFor(100);
        assertEquals(LAT, selectMap.getLocationData().latitude, 1e-9);
        // After the screen is destroyed and a second has passed, a new fix leaves the map's
        // location data at the old point.
        screen.pause().stop().destroy();
        idleFor(1000);
        fix(LAT + 0.001, LON);
        idleFor(100);
        assertEquals(LAT, selectMap.getLocationData().latitude, 1e-9);
    }

    // ---- now or scheduled, the time picker and the booking checks

    @Test
    public void bookingNeedsATimeAnHourAheadThenIsSavedAsScheduled() throws Exception {
        open("13750000005", true);
        // The destination is picked first, so the start picked next is changed from the confirm
        // panel.
        pickAddress(R.id.end_location_tv, "北京站");
        // A start picked from the confirm panel moves the pickup; the destination stays.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区王府井大街", "王府井步行街"));
        pickAddress(R.id.start_location_tv, "王府井");
        assertEquals("北京市东城区王府井大街", text(R.id.start_location_tv));
        TabLayout tabs = root.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.time_layout).getVisibility());
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.time_layout).getVisibility());
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Booking without a time only shows a toast.
        root.findViewById(R.id.create_order_tv).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        // The first time offered is the next full hour (or midnight): less than an hour ahead, so it is not kept.
        pickTime(0, 0, 0);
        assertEquals("只能预约1小时以后的时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择用车时间", text(R.id.order_time_tv));
        root.findViewById(R.id.create_order_tv).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        // No service was started, so no order was placed by the two refused attempts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        String day = pickTime(-1, 10, 6);
        assertEquals("后天 10点30分", text(R.id.order_time_tv));
        assertEquals("后天", day);
        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        JsonObject order = currentOrder();
        assertEquals(39.9142, order.get("startMlat").getAsDouble(), 1e-9);
        assertEquals("北京市东城区王府井大街", order.get("startPlaceAddress").getAsString());
        assertEquals(39.9029, order.get("endMlat").getAsDouble(), 1e-9);
        // ifPlace 1 marks the order as scheduled. Status 0 is the same waiting state that an order
        // for now has.
        assertEquals(1, order.get("ifPlace").getAsInt());
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 2);
        expected.set(Calendar.HOUR_OF_DAY, 10);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        // The expected Calendar keeps the current milliseconds because only SECOND is cleared, so
        // up to 999 ms can differ. The 1000 ms tolerance covers that.
        assertEquals(expected.getTimeInMillis(), order.get("placeTime").getAsLong(), 1000);
        assertEquals(0, order.get("orderStatus").getAsInt());
    }

    // ---- the ride pushed by the server, and a refused cancel

    @Test
    public void rideIsPushedFromAcceptanceToFinishAndPayDialog() throws Exception {
        open("13750000006", true);
        // orderNow(true) also runs OrderService until its socket is open, so the driver's pushes
        // reach the app.
        String orderId = orderNow(true);
        assertEquals(View.GONE, root.findViewById(R.id.order_two_layout).getVisibility());

        // The first deliverOrder push is the acceptance. It swaps the waiting message for the
        // driver panel, with the masked phone number and the car's plate and model.
        driver("deliverOrder", "d101", orderId);
        await(() -> root.findViewById(R.id.user_info_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.msg_layout).getVisibility());
        assertEquals("139****0101", text(R.id.username_tv));
        await(() -> "京A·T1001".equals(text(R.id.order_car_number_plate)));
        assertEquals("白色·大众朗逸", text(R.id.order_car_model));
        // The app must answer this push (code 1) before the car marker appears. The marker then
        // moves between location polls.
        reply(1);
        await(() -> car() != null);
        LatLng first = car().getPosition();
        await(() -> car() != null && car().getPosition().latitude != first.latitude);
        // The call button dials the driver's full, unmasked number.
        root.findViewById(R.id.call_bt).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());

        // A second deliverOrder push for the same order means that the passenger is aboard. From
        // then on the driver panel stays and cancelling is refused with a toast.
        driver("deliverOrder", "d101", orderId);
        awaitToast("司机确认乘客上车");
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_info_layout).getVisibility());
        root.findViewById(R.id.cancel_order_bt2).performClick();
        awaitToast("订单取消失败，乘客已上车，订单无法取消");

        // endOrder returns to ordering: the destination is reset, the route and car markers are
        // gone, and a PayDialog shows. The app then answers with code 3.
        driver("endOrder", "d101", orderId);
        await(() -> root.findViewById(R.id.my_order_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_status_layout).getVisibility());
        assertEquals("结束位置", text(R.id.end_location_tv));
        assertNull(route());
        assertNull(car());
        await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        reply(3);
    }

    // ---- an order nobody takes times out; a waiting order is restored on opening

    @Test
    public void unacceptedOrderTimesOutBackToOrderingAndWaitingOrderIsRestored() throws Exception {
        open("13750000007", true);
        // Nobody accepts this order, so the wait times out and the screen goes back to choosing
        // with no route.
        orderNow(true);
        await(() -> root.findViewById(R.id.my_order_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_status_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_layout).getVisibility());
        assertNull(route());
        // Back to choosing: the old destination is gone.
        assertEquals("结束位置", text(R.id.end_location_tv));

        // The second order is placed without running the service. Reopening finds it still
        // waiting, shows the message and route again, and times out again.
        orderNow(false);
        reopen();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.my_order_layout).getVisibility());
        await(() -> route() != null);
        await(() -> root.findViewById(R.id.my_order_layout).getVisibility() == View.GONE);
    }

    // ---- an accepted order is restored on opening

    @Test
    public void acceptedOrderIsRestoredOnOpening() throws Exception {
        open("13750000008", true);
        String orderId = orderNow(true);
        // The driver accepts while the screen is closed (its push reaches nobody).
        controller.pause().stop().destroy();
        driver("deliverOrder", "d102", orderId);
        // The acceptance is answered although the screen is closed, because the service started by
        // orderNow is still running.
        reply(1);
        idleFor(100);
        // The rebuilt screen restores the accepted order. Here the driver's phone shows unmasked,
        // unlike the pushed acceptance at 290.
        start();
        await(() -> root.findViewById(R.id.user_info_layout).getVisibility() == View.VISIBLE);
        assertEquals("13900000102", text(R.id.username_tv));
        await(() -> "京B·T1002".equals(text(R.id.order_car_number_plate)));
        assertEquals("黑色·丰田卡罗拉", text(R.id.order_car_model));
        root.findViewById(R.id.call_bt).performClick();
        assertEquals("tel:13900000102", shadowOf(main).getNextStartedActivity().getDataString());
        // Closing the screen stops tracking: the car on its map moves no more.
        await(() -> car() != null);
        // After destroy and settle, three seconds of wall time pass, and the car marker must stay
        // where it was.
        controller.pause().stop().destroy();
        settle();
        LatLng last = car().getPosition();
        long later = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > later);
        assertEquals(last.latitude, car().getPosition().latitude, 0);
        // Frees the driver (an unpaid finished order on opening: PayTest).
        post("/order/cancelOrderByUser?token=" + user.get("token").getAsString() + "&orderId=" + orderId);
    }

    // ---- cancel while waiting, and after acceptance (tracking stops)

    @Test
    public void cancelReturnsToOrderingAndStopsTrackingTheCar() throws Exception {
        open("13750000009", true);
        String orderId = orderNow(true);
        // Cancelling while waiting returns to ordering, and the server marks the order with status
        // -1.
        root.findViewById(R.id.cancel_order_bt1).performClick();
        awaitToast("订单取消成功");
        assertEquals(View.GONE, root.findViewById(R.id.msg_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_status_layout).getVisibility());
        assertEquals("结束位置", text(R.id.end_location_tv));
        assertNull(route());
        assertEquals(-1, api("/order/orderDetails?orderId=" + orderId).getAsJsonObject("orderInfo").get("orderStatus").getAsInt());

        // The first order's socket carries the second order's pushes.
        orderId = orderNow(false);
        // orderNow(false) starts no new service, so this acceptance must travel over the socket
        // opened for the first order.
        driver("deliverOrder", "d103", orderId);
        await(() -> car() != null);
        LatLng first = car().getPosition();
        // Just polled: the next poll is 2 s away.
        await(() -> car() != null && car().getPosition().latitude != first.latitude);
        // Cancelling after acceptance removes the driver panel and the car. Waiting 3 s, longer
        // than one 2 s poll, shows that no poll brings the car back.
        root.findViewById(R.id.cancel_order_bt2).performClick();
        await(() -> root.findViewById(R.id.user_info_layout).getVisibility() == View.GONE);
        assertNull(car());
        long later = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > later);
        assertNull(car());
    }

    // ---- leave the confirm panel, dial 110, safety centre

    @Test
    public void backArrowLeavesConfirmPanelAnd110AndSafetyCentreOpen() throws Exception {
        open("13750000010", true);
        // The 110 button starts a dial intent for that number, and the safety centre button opens
        // SCActivity.
        root.findViewById(R.id.fragment_drive_call110).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
        root.findViewById(R.id.security_center).performClick();
        next(SCActivity.class);

        pickAddress(R.id.end_location_tv, "北京站");
        await(() -> route() != null);
        // The back arrow leaves the confirm panel, clears the destination and removes the route.
        root.findViewById(R.id.back_iv).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.order_status_layout).getVisibility());
        assertEquals("结束位置", text(R.id.end_location_tv));
        assertNull(route());
        // Without a destination the call button does nothing.
        root.findViewById(R.id.create_order_tv).performClick();
        idleFor(500);
        assertEquals(View.GONE, root.findViewById(R.id.msg_layout).getVisibility());
        // No service was started, so no order was placed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    // ---- helpers

    /** Calls a taxi now to 北京站 (and runs OrderService until its WebSocket is open); answers the order id. */
    private String orderNow(boolean runService) throws Exception {
        // Always goes to the same destination. It waits for the success toast before taking the
        // order id from the server's current order.
        pickAddress(R.id.end_location_tv, "北京站");
        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Only with runService are the started services run and their socket awaited. Without it,
        // pushes for this order reach the app only through a socket that is already open.
        if (runService) {
            runStartedServices();
            awaitSocket(userId());
        }
        return currentOrder().get("orderId").getAsString();
    }

    /** Waits until the server got the app's JSON reply to a push of this code. */
    private void reply(int code) throws InterruptedException {
        // The trailing $ pins the user id: with user id 12, a line ending "user=123" does not
        // match. The wait gives up after 10000 ms.
        Backend.await(Pattern.compile("WS reply " + code + " info\\d+ user=" + userId() + "$"), 10000);
    }

    private String userId() {
        return user.getAsJsonObject("users").get("id").getAsString();
    }

    /** Closes the app's main screen and opens it again. */
    private void reopen() {
        controller.pause().stop().destroy();
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume. The taxi fragment is taken
        // as the first one in the fragment manager.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        root = main.getSupportFragmentManager().getFragments().get(0).getView();
        map = ((MapView) root.findViewById(R.id.mapview)).getMap();
    }

    private Marker car() {
        return car(map);
    }

    /** Opens the time picker, turns its columns (-1: the last day) and confirms; answers the day chosen. */
    private String pickTime(int day, int hour, int minute) {
        root.findViewById(R.id.time_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns, buttons);
        // A negative day picks the last value of the day column. Other values are set as indices,
        // as given.
        columns.get(0).setValue(day < 0 ? columns.get(0).getMaxValue() : day);
        columns.get(1).setValue(hour);
        columns.get(2).setValue(minute);
        // The day's label is read by the column's value. This assumes that the column's minimum
        // value is 0.
        String chosen = columns.get(0).getDisplayedValues()[columns.get(0).getValue()];
        // Only the button labelled "确定" is clicked. The others are collected but not used.
        for (Button button : buttons) {
            if ("确定".equals(button.getText().toString())) {
                button.performClick();
            }
        }
        assertTrue(!picker.isShowing());
        return chosen;
    }

    private static void collect(View view, List<NumberPicker> columns, List<Button> buttons) {
        // NumberPicker is tested before ViewGroup because it is itself a ViewGroup, and its own
        // buttons must not end up in the list. The search is depth first, so the columns come in
        // layout order: day, hour, minute.
        if (view instanceof NumberPicker) {
            columns.add((NumberPicker) view);
        } else if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), columns, buttons);
            }
        }
    }

    /** Logs in, starts MainActivity with its taxi tab; with a fix, waits until the start field shows it. */
    private void open(String phone, boolean withFix) throws Exception {
        // login answers a JSON string. Only its "data" object is kept, for the token and the user
        // id.
        user = GSON.fromJson(login(phone), JsonObject.class).getAsJsonObject("data");
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        grantMainPermissions();
        // The default answers. A fix shows the first address's short name "王府井大街", which the wait
        // at 506 expects.
        GeocoderAnswer.addresses = Arrays.asList(address("北京市东城区王府井大街1号", "王府井大街"), address("北京市东城区王府井小吃街", "王府井小吃街"));
        start();
        if (withFix) {
            fix(LAT, LON);
            await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        }
    }

    /** The user drags the map: it settles on the point. */
    private void drag(double lat, double lon) {
        // Sets the map status directly, at zoom 16, which the map treats as the end of a user
        // drag.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lon)).zoom(16).build()));
    }

    private String text(int id) {
        return text(root, id);
    }

    private Marker driverMarker(String username) {
        for (Overlay overlay : map.getOverlays()) {
            // Only markers carrying extra info are drivers. Any other marker is skipped before the
            // "data" cast.
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null) {
                RespDriverByRange.DataBean driver = (RespDriverByRange.DataBean) ((Marker) overlay).getExtraInfo().getSerializable("data");
                if (username.equals(driver.getDriverDesc().getUsername())) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    /** Picks an address for the field on the address screen, then lets the screen take it in. */
    private void pickAddress(int field, String query) {
        pickAddress(main, root, field, query);
        idleFor(100);
    }

    private Polyline route() {
        // Answers null when no route is drawn. Tests use this to check that a route was cleared.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    /** The data of a passenger API call with this test's token. */
    private JsonObject api(String pathAndQuery) throws Exception {
        // Appends "&token=", so every path given must already have a query string.
        JsonObject answer = GSON.fromJson(post(pathAndQuery + "&token=" + user.get("token").getAsString()), JsonObject.class);
        // The whole answer is the failure message, so a refused call shows the server's reason.
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data");
    }

    private JsonObject currentOrder() throws Exception {
        return api("/order/getCurrentOrder?userId=" + userId()).getAsJsonObject("order");
    }
}
