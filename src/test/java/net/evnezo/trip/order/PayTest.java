/*
 * Provides order fixtures that OrderHistoryTest also uses: submitOrder logs a phone in and places
 * an order, rideAboard gives it to the first free seeded driver, and endRide ends it at the
 * destination. Every ride uses the same coordinates, so the fare is always 24 yuan. The tests
 * follow the payment path: the ride-end push or an unpaid order found when the app opens shows
 * PayDialog, its button opens PayActivity, which requests WeChat's prepay, and a simulated WeChat
 * answer through WXPayEntryActivity closes the screens. A prepay request for a ride that has not
 * ended fails.
 */
package net.evnezo.trip.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.PayActivity;
import net.evnezo.trip.modules.model.ReqSubmitOrderModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.widget.PayDialog;
import net.evnezo.trip.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



/** The pay dialog, PayActivity's WeChat prepay and WeChat's answer through WXPayEntryActivity. */
public class PayTest extends AppCase {

    /** Every ride here: 10.0 km, so 24 yuan (10 yuan for 3 km, 7 km at 2 yuan). */
    static final double START_LAT = 39.8350, END_LAT = 39.9250, LON = 116.4200;
    /**
     * Tried in this order; the first driver whose delivery call answers code 200 takes the order.
     */
    private static final String[] DRIVERS = {"driver-token-d103", "driver-token-d102", "driver-token-d101"};

    /** An order of the phone (logged in and stored as the app's user), as the app sends it; answers {orderId, token, userId}. */
    static String[] submitOrder(String phone) throws Exception {
        // login, from AppCase, answers JSON that gives the user id and the token sent with each
        // order request.
        RespLoginModel user = GsonUtils.fromJson(login(phone), RespLoginModel.class);
        ReqSubmitOrderModel order = new ReqSubmitOrderModel();
        order.setUserId(user.getData().getUsers().getId());
        order.setStartMlat(START_LAT);
        order.setStartMlon(LON);
        order.setStartPlaceAddress("南苑路口");
        order.setEndMlat(END_LAT);
        order.setEndMlon(LON);
        order.setEndPlaceAddress("东直门");
        // The token goes in the query and the order goes as a JSON body; the reply's order id is
        // the first value returned.
        String orderId = GsonUtils.fromJson(post("/order/submitOrder?token=" + user.getData().getToken(), GsonUtils.toJson(order)),
                RespSubmitOrderModel.class).getData().getOrderId();
        return new String[]{orderId, user.getData().getToken(), user.getData().getUsers().getId()};
    }

    /** A ride of the phone with a seeded driver aboard; answers {orderId, driverToken, userId}. */
    static String[] rideAboard(String phone) throws Exception {
        String[] order = submitOrder(phone);
        String orderId = order[0];
        for (String driver : DRIVERS) {
            // The first call that answers 200 picks the driver, and the same request is posted
            // again before returning, leaving the ride with that driver for endRide to end.
            if (post("/driver/order/deliverOrder?token=" + driver + "&orderId=" + orderId).contains("\"code\":200")) {
                post("/driver/order/deliverOrder?token=" + driver + "&orderId=" + orderId);
                return new String[]{orderId, driver, order[2]};
            }
        }
        // Every seeded driver refused, for example because each is still on an earlier ride that
        // has not ended.
        throw new AssertionError("no seeded driver is free");
    }

    static void endRide(String[] ride) throws Exception {
        // The ride ends at the order's own destination, so the distance and the fare match what
        // the order was placed for.
        post("/driver/order/endOrder?token=" + ride[1] + "&orderId=" + ride[0] + "&endLat=" + END_LAT + "&endLon=" + LON);
    }

    /**
     * Returns only the order id; the driver token and user id are dropped.
     */
    static String finishedRide(String phone) throws Exception {
        String[] ride = rideAboard(phone);
        endRide(ride);
        return ride[0];
    }

    /** The pay dialog, once its fare breakdown has come (the update check's dialog may show too). */
    private static PayDialog awaitPayDialog() {
        // A one-slot array lets the lambda keep the match. Checking for the yuan sign skips a
        // PayDialog whose fare lines are not filled yet, and other dialogs are ignored.
        PayDialog[] found = new PayDialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof PayDialog && text(dialog, R.id.dialog_pay_money_starting_price).endsWith("元")) {
                    found[0] = (PayDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Plays WeChat's answer to a payment: the SDK's message from WeChat to this app's WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is written into a bundle and marked as a message, the form
        // WXPayEntryActivity receives from WeChat.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // The wrapped context reports WeChat's package name, so the SDK sends the message as if it
        // came from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The entry activity handles the answer and finishes at once.
        assertTrue(follow(WXPayEntryActivity.class).isFinishing());
    }

    @Test
    public void rideEndPushShowsPayDialogWithTheFareThenPayActivityPreparesWeChatAndClosesOnThePaidAnswer() throws Exception {
        String[] ride = rideAboard("13760000001");
        MainActivity main = startMain();
        // The app starts its service asynchronously; the test waits until it is queued, runs it,
        // and waits for this user's socket before the ride-end push.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedServices();
        awaitSocket(ride[2]);
        endRide(ride);

        PayDialog dialog = awaitPayDialog();
        assertEquals("支付金额：24元", text(dialog, R.id.money_tv));
        assertEquals("起步价：3.0公里", text(dialog, R.id.dialog_pay_title_starting_price));
        assertEquals("10元", text(dialog, R.id.dialog_pay_money_starting_price));
        assertEquals("里程价：10公里内，2元/公里,超出部分3元/公里", text(dialog, R.id.dialog_pay_title_mileage_price));
        // 14 yuan is the remaining 7 km at 2 yuan per km, since the ride stays inside the 10 km
        // band.
        assertEquals("14元", text(dialog, R.id.dialog_pay_money_mileage_price));

        dialog.findViewById(R.id.pay).performClick();
        // The pay button closes the dialog and starts PayActivity with the order id and the amount
        // times 100.
        assertFalse(dialog.isShowing());
        Intent toPay = next(PayActivity.class);
        assertEquals(ride[0], toPay.getStringExtra("data"));
        assertEquals(2400.0, toPay.getDoubleExtra("orderActualPay", 0), 0);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        pay.findViewById(R.id.pay).performClick();
        // The prepay request shows a loading dialog, which closes once the request has answered.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        // No toast means the prepay did not fail, and the screen stays open waiting for WeChat.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        weChatAnswers(0);
        // Only an errCode of 0 closes PayActivity.
        assertTrue(pay.isFinishing());

        // the next ride's end asks again
        endRide(rideAboard("13760000001"));
        await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unpaidOrderFoundOnOpeningShowsPayDialogWhichOnlyAPaidAnswerCloses() throws Exception {
        finishedRide("13760000002");
        startMain();
        PayDialog dialog = awaitPayDialog();
        assertEquals("支付金额：24元", text(dialog, R.id.money_tv));

        // A non-zero answer leaves the dialog open; only the paid answer closes it.
        weChatAnswers(-2);
        assertTrue(dialog.isShowing());
        weChatAnswers(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void prepayOfARideNotYetEndedFails() throws Exception {
        String[] ride = rideAboard("13760000003");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("data", ride[0])).setup().get();
        pay.findViewById(R.id.pay).performClick();
        awaitToast("支付失败");
        assertFalse(pay.isFinishing());
        // The ride is ended afterwards so that its driver does not stay on this order.
        endRide(ride);
    }
}
