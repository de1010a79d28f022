package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.more.CityFlashFragment;
import net.evnezo.trip.modules.more.CommerDrivFragment;
import net.evnezo.trip.modules.more.PackCarFragment;
import net.evnezo.trip.modules.order.AddAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The three copies of the taxi screen, each hosted in an activity, order a ride against stubs/server. */
@Config(shadows = GeocoderAnswer.class)
public class OrderFragmentsTest extends AppCase {

    private static final double LAT = 39.915;
    private static final double LON = 116.404;

    private BaseActivity host;
    private View root;

    @Test
    public void cityFlashOrdersAfterRefusingWithoutDestination() throws Exception {
        JsonObject user = open("13780000001", new CityFlashFragment("市内闪送"));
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

    /** Logs in, hosts the fragment, gives a fix and waits until the pickup shows it. */
    private JsonObject open(String phone, Fragment fragment) throws Exception {
        JsonObject user = new JsonParser().parse(login(phone)).getAsJsonObject().getAsJsonObject("data");
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        return user;
    }

    /**
     * Picks the destination on the address screen, waits for the estimate, then moves the pickup from the confirm
     * panel, calls and checks the order.
     */
    private void orderTo(String query, JsonObject user) throws Exception {
        pick(R.id.end_location_tv, query);
        assertEquals("北京市朝阳区三里屯路19号", text(R.id.end_location_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        await(() -> text(R.id.estimate_money_tv).matches("预估[0-9.]+元"));
        pick(R.id.start_location_tv, "王府井");
        assertEquals("北京市东城区王府井大街", text(R.id.start_location_tv));

        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        String token = user.get("token").getAsString();
        JsonObject order = new JsonParser().parse(post("/order/getCurrentOrder?userId="
                + user.getAsJsonObject("users").get("id").getAsString() + "&token=" + token)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("order");
        assertEquals(39.9142, order.get("startMlat").getAsDouble(), 1e-9);
        assertEquals(39.9335, order.get("endMlat").getAsDouble(), 1e-9);
        assertEquals("北京市朝阳区三里屯路19号", order.get("endPlaceAddress").getAsString());
    }

    /** Taps the field, types the query on the address screen, taps the first place and comes back with it. */
    private void pick(int field, String query) {
        root.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(AddAddressActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(query);
        RecyclerView list = search.findViewById(R.id.address_rv);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(host).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
