/*
 * Checks the side menu of a logged-in user and the screens it opens: the menu entries, the account
 * details, settings with their web pages, dialling and logout, and the wallet with its coupons.
 * menuOf logs the phone in before the main screen starts, so the menu image opens the drawer and
 * not the login screen. Each test uses a different phone number.
 */
package net.evnezo.trip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.coupon.CouponListActivty;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.MyActivity;
import net.evnezo.trip.modules.main.SettingActivity;
import net.evnezo.trip.modules.main.WalletActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuTest extends AccountCase {

    /** The main screen of a logged-in phone with its side menu opened by the menu image. */
    private static MainActivity menuOf(String phone) throws Exception {
        login(phone);
        MainActivity main = startMain();
        click(main, R.id.menu);
        return main;
    }

    @Test
    public void sideMenuShowsTheUsernameAndOpensEachScreen() throws Exception {
        MainActivity main = menuOf("13740001001");
        assertDrawerShows(main, "13740001001");
        // items and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] items = {R.id.item_order_layout, R.id.money_layout, R.id.account_layout, R.id.setting_layout, R.id.driver_layout};
        Class<?>[] screens = {OrderListActivity.class, WalletActivity.class, MyActivity.class, SettingActivity.class, WebActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            next(screens[i]);
        }
    }

    @Test
    public void accountShowsTheStoredUser() throws Exception {
        MainActivity main = menuOf("13740001002");
        click(main, R.id.account_layout);
        MyActivity my = follow(MyActivity.class);
        View page = my.getWindow().getDecorView();
        assertEquals("13740001002", text(page, R.id.user_name_tv));
        // The real name is not set by the test, so it is compared with whatever the stored user
        // holds.
        assertEquals(storedUser().getData().getUsers().getRealName(), text(page, R.id.real_name_tv));
        assertEquals("13740001002", text(page, R.id.phone_tv));
    }

    @Test
    public void settingsOpenTheServersPagesDialAndLogOut() throws Exception {
        MainActivity main = menuOf("13740001003");
        click(main, R.id.setting_layout);
        SettingActivity settings = follow(SettingActivity.class);
        // Rows are clicked only once the insurance row has a listener, because the listeners are
        // not yet attached when the screen first shows.
        await(() -> settings.findViewById(R.id.insurance).hasOnClickListeners());

        int[] rows = {R.id.insurance, R.id.software_usage_protocol, R.id.personal_information_protection_and_privacy, R.id.about};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            String url = next(WebActivity.class).getStringExtra("url");
            // Row i opens set(i+1).html; for example, about at index 3 opens set4.html.
            assertTrue(url, url.endsWith("/online_taxi/files/set" + (i + 1) + ".html"));
        }
        click(settings, R.id.call_phone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:00000000000", dial.getDataString());

        // The token is kept before logout, because logging out empties the stored user.
        String token = storedUser().getData().getToken();
        click(settings, R.id.cancel_login);
        await(settings::isFinishing);
        // After logout the stored user reads as an empty string.
        assertEquals("", SPUtils.getInstance().getString("user"));
        // signed out on the server: the old token is refused
        assertTrue(post("/userCoupons/allAvailable?token=" + token).contains("\"code\":401"));
    }

    @Test
    public void walletListsTheUsersCouponsAndPointsInvoicesToService() throws Exception {
        MainActivity main = menuOf("13740001004");
        click(main, R.id.money_layout);
        WalletActivity wallet = follow(WalletActivity.class);
        click(wallet, R.id.tv_invoice);
        // The invoice entry only shows a toast and starts no screen.
        awaitToast("请联系客服！");
        click(wallet, R.id.layout_coupons);
        CouponListActivty coupons = follow(CouponListActivty.class);

        RecyclerView list = coupons.findViewById(R.id.activity_coupon_recycleView);
        // Exactly two coupons are expected for this phone, in the order the list shows them.
        await(() -> list.getChildCount() == 2);
        assertEquals("新人立减券", text(list.getChildAt(0), R.id.item_coupon_name));
        assertEquals("5元，满10元可用", text(list.getChildAt(0), R.id.item_coupon_money));
        assertEquals("出行折扣券", text(list.getChildAt(1), R.id.item_coupon_name));
        assertEquals("3元，无门槛", text(list.getChildAt(1), R.id.item_coupon_money));
    }
}
