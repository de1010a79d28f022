package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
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
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市东城区王府井大街1号", "王府井大街"));
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        fix(39.915, 116.404);
        await(() -> "王府井大街".equals(text(R.id.start_location_tv)));
        return user;
    }

    /**
     * Picks the pickup, then the destination on the address screen, waits for the estimate, picks the pickup again
     * from the confirm panel, calls and checks the order.
     */
    private void orderTo(String query, JsonObject user) throws Exception {
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市西城区西长安街2号", "国家大剧院"));
        pickAddress(host, root, R.id.start_location_tv, "国家大剧院");
        await(() -> "国家大剧院".equals(text(R.id.start_location_tv)));
        // What a geocode of any other point answers: the zoom to the route must not rename the pickup.
        GeocoderAnswer.addresses = Collections.singletonList(GeocoderAnswer.address("北京市东城区东单北大街", "东单"));
        pickAddress(host, root, R.id.end_location_tv, query);
        assertEquals("北京市朝阳区三里屯路19号", text(R.id.end_location_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_order_layout).getVisibility());
        await(() -> text(R.id.estimate_money_tv).matches("预估[0-9.]+元"));
        assertEquals("国家大剧院", text(R.id.start_location_tv));
        pickAddress(host, root, R.id.start_location_tv, "国家大剧院");
        assertEquals("北京市西城区西长安街2号", text(R.id.start_location_tv));

        root.findViewById(R.id.create_order_tv).performClick();
        await(() -> root.findViewById(R.id.msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        String token = user.get("token").getAsString();
        JsonObject order = new JsonParser().parse(post("/order/getCurrentOrder?userId="
                + user.getAsJsonObject("users").get("id").getAsString() + "&token=" + token)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("order");
        assertEquals(39.904, order.get("startMlat").getAsDouble(), 1e-9);
        // the picked pickup's name, not the fix's address
        assertEquals("国家大剧院", order.get("startPlaceAddress").getAsString());
        assertEquals(39.9335, order.get("endMlat").getAsDouble(), 1e-9);
        assertEquals("北京市朝阳区三里屯路19号", order.get("endPlaceAddress").getAsString());
    }

    private String text(int id) {
        return text(root, id);
    }
}
