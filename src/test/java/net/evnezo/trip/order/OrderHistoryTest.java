/*
 * Exercises the order-history screens from the main screen's side menu, using orders created with
 * PayTest's helpers and requests sent with post. openOrderList, openNewestDetail and openRating
 * build on one another, and each waits with await for its screen's asynchronous data before
 * returning. The tests check list rows, the detail's fields and map overlays, the hand-off to
 * payment, a detail destroyed before its answers arrive, rating the driver only once, and the
 * complaint screen's empty-text check.
 */
package net.evnezo.trip.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.feedback.ComplaintActivity;
import net.evnezo.trip.modules.feedback.FeedbackActivity;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.PayActivity;
import net.evnezo.trip.modules.order.OrderDetailActivity;
import net.evnezo.trip.modules.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Order list, order detail, rating the driver and the complaint, from the side menu. */
public class OrderHistoryTest extends AppCase {

    /**
     * A four-digit year, then two-digit month, day, hour, minute and second, as the list and the
     * detail print times.
     */
    private static final String DATE = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    /** Side menu -> order list, with its rows laid out once they have come. */
    private static RecyclerView openOrderList(int rows) {
        MainActivity main = startMain();
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.item_order_layout).performClick();
        RecyclerView view = follow(OrderListActivity.class).findViewById(R.id.orderlist_recyclerview);
        // Polls in 20 ms steps until exactly rows children are laid out; a list that shows a
        // different count keeps the wait going.
        await(() -> {
            idleFor(20);
            return view.getChildCount() == rows;
        });
        return view;
    }

    /** Side menu -> order list -> the newest order's detail, once the detail and the comment gate have come. */
    private static OrderDetailActivity openNewestDetail() {
        // The newest order is row 0, so a single finished ride is the one opened.
        openOrderList(1).getChildAt(0).performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        // The fare ending in the yuan sign, a non-empty licence and a visible comment button
        // together show that both the detail and the comment gate have answered.
        await(() -> text(detail, R.id.tv_count).endsWith("元") && text(detail, R.id.tv_driver_License).length() > 0
                && detail.findViewById(R.id.bt_to_comment).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static FeedbackActivity openRating() {
        OrderDetailActivity detail = openNewestDetail();
        detail.findViewById(R.id.bt_to_comment).performClick();
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // The driver name gets its suffix only once the driver's data has loaded.
        await(() -> text(feedback, R.id.feedback_tv_drivername).endsWith("师傅"));
        return feedback;
    }

    @Test
    public void orderListShowsEachOrderWithTimePlacesAndStatusAndOpensItsDetail() throws Exception {
        // The finished ride is made first and the cancelled order second, so the cancelled order
        // is newest and comes first, at row 0.
        String finished = PayTest.finishedRide("13760000011");
        String[] cancelled = PayTest.submitOrder("13760000011");
        post("/order/cancelOrderByUser?orderId=" + cancelled[0] + "&token=" + cancelled[1]);
        RecyclerView rows = openOrderList(2);

        assertTrue(row(rows, 0, R.id.time_tv).matches("时间: " + DATE));
        assertEquals("开始位置:  南苑路口", row(rows, 0, R.id.start_location_order));
        assertEquals("结束位置:  东直门", row(rows, 0, R.id.end_location_order));
        assertEquals("已取消", row(rows, 0, R.id.order_status_list));
        assertEquals("未支付", row(rows, 1, R.id.order_status_list));

        // the detail of an order no driver took
        rows.getChildAt(0).performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        // An order that no driver took shows the cancelled status, and only the start place is
        // checked.
        await(() -> "已取消".equals(text(detail, R.id.id_driver_state)));
        assertEquals("从 南苑路口", text(detail, R.id.tv_start_place));

        rows.getChildAt(1).performClick();
        // next gives the Intent that the click started, and its data extra is the order id.
        assertEquals(finished, next(OrderDetailActivity.class).getStringExtra("data"));
    }

    private static String row(RecyclerView rows, int position, int id) {
        return text(rows.getChildAt(position), id);
    }

    @Test
    public void orderDetailShowsTheRideWithItsTrajectoryAndCarAndPaysTheLoadedAmount() throws Exception {
        String orderId = PayTest.finishedRide("13760000012");
        OrderDetailActivity detail = openNewestDetail();
        assertEquals("张伟", text(detail, R.id.tv_driver_name));
        assertEquals("京C·T1003", text(detail, R.id.tv_driver_License));
        assertEquals("比亚迪秦", text(detail, R.id.tv_driver_model));
        assertEquals("从 南苑路口", text(detail, R.id.tv_start_place));
        assertEquals("到 东直门", text(detail, R.id.tv_end_place));
        assertTrue(text(detail, R.id.time_tv).matches(DATE));
        // The seeded ride's fare: 10 yuan for the first 3 km plus 7 km at 2 yuan.
        assertEquals("24元", text(detail, R.id.tv_count));
        assertEquals("未支付", text(detail, R.id.id_driver_state));

        BaiduMap map = ((MapView) detail.findViewById(R.id.detail_mapview)).getMap();
        LatLng start = new LatLng(PayTest.START_LAT, PayTest.LON);
        LatLng end = new LatLng(PayTest.END_LAT, PayTest.LON);
        List<LatLng> line = new ArrayList<>();
        List<LatLng> marks = new ArrayList<>();
        // The route's polyline and its two markers should both run from the start to the end
        // point, in that order.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                line.addAll(((Polyline) overlay).getPoints());
            } else if (overlay instanceof Marker) {
                marks.add(((Marker) overlay).getPosition());
            }
        }
        // Comparing as strings keeps the point order and exact doubles, and prints both lists when
        // they differ.
        assertEquals(positions(start, end), positions(line.toArray(new LatLng[0])));
        assertEquals(positions(start, end), positions(marks.toArray(new LatLng[0])));

        detail.findViewById(R.id.bt_to_pay).performClick();
        Intent pay = next(PayActivity.class);
        assertEquals(orderId, pay.getStringExtra("data"));
        // The 24 yuan fare is passed on as 2400.0, the shown amount times 100.
        assertEquals(2400.0, pay.getDoubleExtra("orderActualPay", 0), 0);
    }

    @Test
    public void leavingTheDetailAtOnceStopsItsLocationUpdatesAndOutlivesItsAnswers() throws Exception {
        String orderId = PayTest.finishedRide("13760000015");
        // The map SDK is initialised and location permissions granted before create, because the
        // layout inflates a MapView.
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        grantMainPermissions();
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("data", orderId)).create();
        BaiduMap map = ((MapView) detail.get().findViewById(R.id.detail_mapview)).getMap();
        // Destroyed right after create, before the detail or the car location has answered.
        detail.destroy();
        // the detail and then the car answer after the screen is gone
        await(() -> text(detail.get(), R.id.tv_count).endsWith("元"));
        settle();
        // A location fix delivered after destroy must not reach the map, so its location data
        // stays null.
        fix(PayTest.START_LAT, PayTest.LON);
        idleFor(100);
        assertNull(map.getLocationData());
    }

    private static String positions(LatLng... points) {
        StringBuilder sb = new StringBuilder();
        for (LatLng p : points) {
            sb.append(p.latitude).append(',').append(p.longitude).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void ratingTheDriverSendsStarsTagsAndTextOnceThenTheDetailHidesTheCommentButton() throws Exception {
        PayTest.finishedRide("13760000013");
        FeedbackActivity feedback = openRating();
        // FeedbackActivity_ViewBinding names its click views by these numbers (res/values/public.xml).
        assertEquals(2131296440, R.id.feedback_img_back);
        assertEquals(2131296449, R.id.feedback_tv_commit);
        assertEquals(2131296450, R.id.feedback_tv_complaint);
        assertEquals("张师傅", text(feedback, R.id.feedback_tv_drivername));
        assertEquals("比亚迪秦", text(feedback, R.id.feedback_tv_carmodel));
        assertEquals("京C·T1003", text(feedback, R.id.feedback_tv_licenseplate));
        // The score label reads 5 before any rating is changed.
        assertEquals("5", text(feedback, R.id.feedback_tv_fraction));

        ((RatingBar) feedback.findViewById(R.id.feedback_ratingbar_setScore)).setRating(5);
        ((CheckBox) feedback.findViewById(R.id.feedback_tv_comment_one)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_et_comment)).setText("车内干净，开得很稳");
        feedback.findViewById(R.id.feedback_tv_commit).performClick();
        await(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // A second rating screen from the same Intent submits the same order again, and the server
        // refuses it.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class, feedback.getIntent()).setup().get();
        again.findViewById(R.id.feedback_tv_commit).performClick();
        awaitToast("提交失败");

        openOrderList(1).getChildAt(0).performClick();
        // The detail is only created here, so the comment button can be set before start and
        // resume load its data.
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                next(OrderDetailActivity.class)).create();
        // shown before any answer is handled, as the layout's "gone" would not tell that the comment gate answered
        View comment = detail.get().findViewById(R.id.bt_to_comment);
        comment.setVisibility(View.VISIBLE);
        detail.start().resume().visible();
        // The gate's answer for an order already rated hides the button.
        await(() -> comment.getVisibility() == View.GONE);
    }

    @Test
    public void complaintFromTheRatingScreenRefusesEmptyTextAndClosesOnceSent() throws Exception {
        PayTest.finishedRide("13760000014");
        FeedbackActivity feedback = openRating();
        feedback.findViewById(R.id.feedback_tv_complaint).performClick();
        ComplaintActivity complaint = follow(ComplaintActivity.class);
        // Idling lets the screen settle before the first click.
        idleFor(100);
        complaint.findViewById(R.id.complaint_tv_commit).performClick();
        // An empty complaint shows a toast and the screen stays open.
        assertEquals("投诉内容不能为空！", ShadowToast.getTextOfLatestToast());
        idleFor(100);
        ((EditText) complaint.findViewById(R.id.complaint_et_comment)).setText("司机绕路");
        complaint.findViewById(R.id.complaint_tv_commit).performClick();
        await(complaint::isFinishing);
        assertEquals("投诉提交成功", ShadowToast.getTextOfLatestToast());
    }
}
