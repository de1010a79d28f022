// Part of stubs/server: a small working replacement for the app's backend, which cannot be had (see README).
package tripserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tripserver.Store.Order;
import tripserver.Store.User;
import tripserver.TripServer.Refusal;
import tripserver.TripServer.Req;

/**
 * The /online_taxi endpoints of the stand-in trip server (stubs/server). Order statuses: 0 waiting
 * for a driver, 1 driver accepted, 2 passenger aboard, 3 finished (payStatus 0 = unpaid),
 * -1 cancelled, -2 timed out.
 * Driver side (with a seeded driver's token): /driver/order/deliverOrder?orderId= takes a waiting
 * order (status 1, push 1); the same driver calling it again for that order marks the passenger
 * aboard (status 2, push 5). /driver/order/endOrder?orderId=[&endLat&endLon] finishes it
 * (fare from start to end, push 3). While an order is accepted, each /driverInfo/position call
 * moves its driver 1/5 of the way to the pickup, after boarding to the destination (recorded as the
 * trajectory). An order nobody accepts within trip.orderTimeout seconds times out (push 4).
 * The account endpoints are in Accounts.
 */
public class Api {

    static final double RANGE_KM = 5;

    final Map<String, TripServer.Handler> routes = new HashMap<>();
    private final Store store;
    private final PushServer push;
    private final long timeoutMs;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "order-timeout");
        t.setDaemon(true);
        return t;
    });

    Api(Store store, PushServer push, long timeoutSeconds) {
        this.store = store;
        this.push = push;
        this.timeoutMs = timeoutSeconds * 1000;
        new Accounts(store, push, routes);
        routes.put("/baiduMap/searchPlace", this::searchPlace);
        routes.put("/driverInfo/driverByRange", this::driverByRange);
        routes.put("/driverInfo/position", this::driverPosition);
        routes.put("/driverInfo/getCar", this::car);
        routes.put("/order/estimatePrice", this::estimatePrice);
        routes.put("/order/submitOrder", r -> placeOrder(r, false));
        routes.put("/placeOrder/saveOrderAPP", r -> placeOrder(r, true));
        routes.put("/order/getCurrentOrder", this::currentOrder);
        routes.put("/order/cancelOrderByUser", this::cancelOrder);
        routes.put("/order/getOrderOfUser", this::orderList);
        routes.put("/order/orderDetails", this::orderDetails);
        routes.put("/trajectory/orderTrajectory", this::trajectory);
        routes.put("/order/paymentDetails", this::paymentDetails);
        routes.put("/weixin/getPrepay", this::prepay);
        routes.put("/comment/ifCommentOrders", r -> {
            Order o = ownOrder(r);
            return o.orderStatus == 3 && o.comment == null;
        });
        routes.put("/comment/sumbitCommentUsers", this::comment);
        routes.put("/complaint/sumbit", this::complaint);
        routes.put("/userCoupons/allAvailable", r -> {
            r.user();
            return store.coupons;
        });
        routes.put("/driver/order/deliverOrder", this::deliverOrder);
        routes.put("/driver/order/endOrder", this::endOrder);
    }

    // ---- places, drivers, fares

    private Object searchPlace(Req r) throws Refusal {
        // Places come only from the seed's places list, matched by a plain substring of name or
        // address, not from the Baidu Maps place search the route is named for. A missing region
        // becomes "", which every city contains, so it matches all places.
        String query = r.need("query");
        String region = r.p("region") == null ? "" : r.p("region");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Place p : store.places) {
            if ((p.name.contains(query) || p.address.contains(query)) && (region.contains(p.city) || p.city.contains(region))) {
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("lat", p.lat);
                location.put("lng", p.lng);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", p.name);
                m.put("address", p.address);
                m.put("city", p.city);
                m.put("location", location);
                out.add(m);
            }
        }
        return out;
    }

    private Object driverByRange(Req r) throws Refusal {
        r.user();
        double lat = r.d("lat");
        double lon = r.d("lon");
        List<Map<String, Object>> out = new ArrayList<>();
        for (User d : store.users.values()) {
            double km = Store.km(lat, lon, d.lat, d.lon);
            if (d.driver && d.currentOrderId == null && km <= RANGE_KM) {
                Map<String, Object> m = latLon(d.lat, d.lon);
                m.put("driverDesc", d.driverInfo());
                out.add(m);
            }
        }
        return out;
    }

    private static Map<String, Object> latLon(double lat, double lon) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", lat);
        m.put("lon", lon);
        return m;
    }

    private static User driver(User d) throws Refusal {
        if (d == null || !d.driver) {
            throw new Refusal(404, "司机不存在");
        }
        return d;
    }

    private Object driverPosition(Req r) throws Refusal {
        r.user();
        User d = driver(store.byUsername(r.need("userNumber")));
        Order o = d.currentOrderId == null ? null : store.orders.get(d.currentOrderId);
        if (o != null && (o.orderStatus == 1 || o.orderStatus == 2)) {
            d.lat += ((o.orderStatus == 1 ? o.startMlat : o.endMlat) - d.lat) / 5;
            d.lon += ((o.orderStatus == 1 ? o.startMlon : o.endMlon) - d.lon) / 5;
            if (o.orderStatus == 2) {
                o.trajectory.add(new double[]{d.lat, d.lon});
            }
        }
        return latLon(d.lat, d.lon);
    }

    private Object car(Req r) throws Refusal {
        r.user();
        User d = driver(store.users.get(r.need("driverId")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vehicleInfo", d.vehicleInfo);
        m.put("driverInfo", d.driverInfo());
        return m;
    }

    private Object estimatePrice(Req r) throws Refusal {
        r.user();
        double km = Store.tripKm(r.d("startLat"), r.d("startLon"), r.d("endLat"), r.d("endLon"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payMoney", store.fare.price(km));
        m.put("kilometre", km);
        m.put("estimate_time", Math.max(1, (int) Math.ceil(km / store.fare.averageSpeed * 60)) + "分钟");
        return m;
    }

    // ---- orders (passenger)

    private Object placeOrder(Req r, boolean scheduled) throws Refusal {
        User u = r.user();
        Order req = r.body(Order.class);
        if (req.userId != null && !req.userId.equals(u.id)) {
            throw new Refusal(403, "用户与登录账号不一致");
        }
        for (Order o : store.orders.values()) {
            if (o.userId.equals(u.id) && o.inProgress()) {
                throw new Refusal(409, "您有未完成的订单");
            }
        }
        if (scheduled && req.placeTime <= System.currentTimeMillis()) {
            throw new Refusal(400, "预约时间无效");
        }
        Order o = store.newOrder(u);
        o.startMlat = req.startMlat;
        o.startMlon = req.startMlon;
        o.endMlat = req.endMlat;
        o.endMlon = req.endMlon;
        o.startPlaceAddress = req.startPlaceAddress;
        o.endPlaceAddress = req.endPlaceAddress;
        o.ifPlace = scheduled ? 1 : 0;
        o.placeTime = scheduled ? req.placeTime : 0;
        charge(o);
        long delay = (scheduled ? Math.max(0, o.placeTime - System.currentTimeMillis()) : 0) + timeoutMs;
        timer.schedule(() -> {
            synchronized (store) {
                if (o.orderStatus == 0) {
                    o.orderStatus = -2;
                    o.endTime = System.currentTimeMillis();
                    push.push(o.userId, 4, "订单超时，暂无司机接单", Store.GSON.toJsonTree(o).getAsJsonObject());
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
        r.msg = "下单成功";
        return o;
    }

    /** The order's distance and fare, from its start to its end. */
    private void charge(Order o) {
        o.kilometre = Store.tripKm(o.startMlat, o.startMlon, o.endMlat, o.endMlon);
        o.orderOriginalPay = store.fare.price(o.kilometre);
        o.orderActualPay = o.orderOriginalPay;
    }

    private Order ownOrder(Req r) throws Refusal {
        User u = r.user();
        Order o = store.orders.get(r.need("orderId"));
        if (o == null || !u.id.equals(o.userId) && !u.id.equals(o.driverId)) {
            throw new Refusal(404, "订单不存在");
        }
        return o;
    }

    /** The caller's order named by the orderId of a JSON body. */
    private Order ownOrder(Req r, JsonObject body) throws Refusal {
        r.params.put("orderId", body.has("orderId") ? body.get("orderId").getAsString() : "");
        return ownOrder(r);
    }

    private Object currentOrder(Req r) throws Refusal {
        Order o = store.currentOrder(r.user().id);
        if (o == null) {
            r.msg = "没有进行中的订单";
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order", o);
        m.put("driver", driverInfo(o));
        return m;
    }

    private Object cancelOrder(Req r) throws Refusal {
        Order o = ownOrder(r);
        if (o.orderStatus == 2) {
            throw new Refusal(409, "乘客已上车，订单无法取消");
        }
        if (o.orderStatus != 0 && o.orderStatus != 1) {
            throw new Refusal(409, "订单已结束，无法取消");
        }
        o.orderStatus = -1;
        o.endTime = System.currentTimeMillis();
        freeDriver(o);
        r.msg = "订单已取消";
        return o;
    }

    private void freeDriver(Order o) {
        User d = o.driverId == null ? null : store.users.get(o.driverId);
        if (d != null && o.orderId.equals(d.currentOrderId)) {
            d.currentOrderId = null;
        }
    }

    private Object orderList(Req r) throws Refusal {
        User u = r.user();
        List<Order> out = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if (u.id.equals(o.userId) || u.id.equals(o.driverId)) {
                out.add(0, o);
            }
        }
        return out;
    }

    private Object orderDetails(Req r) throws Refusal {
        Order o = ownOrder(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderInfo", o);
        Map<String, Object> driver = driverInfo(o);
        if (driver == null) {
            // No driver took the order: the same object with empty values.
            driver = new LinkedHashMap<>();
            driver.put("id", "");
            driver.put("realName", "");
        }
        m.put("driverInfo", driver);
        return m;
    }

    private Map<String, Object> driverInfo(Order o) {
        return o.driverId == null ? null : store.users.get(o.driverId).driverInfo();
    }

    private Object trajectory(Req r) throws Refusal {
        List<Map<String, Object>> out = new ArrayList<>();
        for (double[] p : ownOrder(r).trajectory) {
            out.add(latLon(p[0], p[1]));
        }
        return out;
    }

    private Object paymentDetails(Req r) throws Refusal {
        Order o = ownOrder(r);
        Store.Fare f = store.fare;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("initialPrice", f.initialPrice);
        m.put("initialKilometre", f.initialKilometre);
        m.put("shortKilometre", f.shortKilometre);
        m.put("shortExceedPrice", f.shortExceedPrice);
        m.put("exceedPrice", f.exceedPrice);
        m.put("orderTotalKilometre", o.kilometre);
        m.put("orderExceedPrice", f.exceed(o.kilometre));
        m.put("orderOriginalPay", o.orderOriginalPay);
        m.put("orderActualPay", o.orderActualPay);
        return m;
    }

    private Object prepay(Req r) throws Refusal {
        Order o = ownOrder(r);
        if (o.orderStatus != 3) {
            throw new Refusal(409, "订单未完成，不能支付");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("totalFee", o.orderActualPay);
        m.put("prepayid", "wx" + TripServer.md5(o.orderId + System.nanoTime()).substring(0, 28));
        m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        m.put("timestamp", System.currentTimeMillis() / 1000);
        m.put("package", "Sign=WXPay");
        // WeChat Pay's MD5 signature appends the merchant key ("&key=...") to the sorted fields
        // before hashing. This sign hashes the fields alone and includes orderId and totalFee, so
        // it matches no real merchant signature. It is still uppercased, as WeChat's is.
        m.put("sign", TripServer.md5("noncestr=" + m.get("noncestr") + "&orderId=" + o.orderId + "&package=Sign=WXPay&prepayid="
                + m.get("prepayid") + "&timestamp=" + m.get("timestamp") + "&totalFee=" + o.orderActualPay).toUpperCase());
        return m;
    }

    private Object comment(Req r) throws Refusal {
        JsonObject comment = r.body(JsonObject.class);
        Order o = ownOrder(r, comment);
        if (o.orderStatus != 3) {
            throw new Refusal(409, "订单未完成，不能评价");
        }
        if (o.comment != null) {
            throw new Refusal(409, "订单已评价");
        }
        if (comment.has("gradeDriver") && !comment.get("gradeDriver").isJsonNull()) {
            store.users.get(o.driverId).grades.add(comment.get("gradeDriver").getAsInt());
        }
        o.comment = comment;
        r.msg = "评价成功";
        return comment;
    }

    private Object complaint(Req r) throws Refusal {
        JsonObject complaint = r.body(JsonObject.class);
        String text = complaint.has("complaintText") ? complaint.get("complaintText").getAsString().trim() : "";
        if (text.isEmpty()) {
            throw new Refusal(400, "投诉内容不能为空");
        }
        ownOrder(r, complaint);
        r.msg = "投诉已提交";
        return complaint;
    }

    // ---- driver side

    private Object deliverOrder(Req r) throws Refusal {
        User d = r.driver();
        Order o = store.orders.get(r.need("orderId"));
        if (o == null) {
            throw new Refusal(404, "订单不存在");
        }
        JsonObject data = new JsonObject();
        if (o.orderStatus == 0) {
            if (d.currentOrderId != null) {
                throw new Refusal(409, "司机有未完成的订单");
            }
            o.orderStatus = 1;
            o.driverId = d.id;
            d.currentOrderId = o.orderId;
            data.add("user", Store.GSON.toJsonTree(d.loginUser()));
            data.add("driverInfo", Store.GSON.toJsonTree(d.driverInfo()));
            push(o, 1, "司机已接单", data);
            r.msg = "接单成功";
        } else if (o.orderStatus == 1 && d.id.equals(o.driverId)) {
            o.orderStatus = 2;
            d.lat = o.startMlat;
            d.lon = o.startMlon;
            o.trajectory.add(new double[]{d.lat, d.lon});
            push(o, 5, "乘客已上车", data);
            r.msg = "乘客已上车";
        } else {
            throw new Refusal(409, "订单当前状态不能接单");
        }
        return o;
    }

    private Object endOrder(Req r) throws Refusal {
        User d = r.driver();
        Order o = store.orders.get(r.need("orderId"));
        if (o == null || o.orderStatus != 2 || !d.id.equals(o.driverId)) {
            throw new Refusal(409, "订单不在行程中");
        }
        if (r.p("endLat") != null && r.p("endLon") != null) {
            o.endMlat = r.d("endLat");
            o.endMlon = r.d("endLon");
        }
        charge(o);
        o.orderStatus = 3;
        o.endTime = System.currentTimeMillis();
        d.lat = o.endMlat;
        d.lon = o.endMlon;
        o.trajectory.add(new double[]{d.lat, d.lon});
        freeDriver(o);
        push(o, 3, "订单已完成", new JsonObject());
        r.msg = "订单已完成";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order", o);
        m.put("user", d.driverInfo());
        return m;
    }

    /** Pushes the order (as data.order, beside the other members of data) to its passenger. */
    private void push(Order o, int code, String msg, JsonObject data) {
        data.add("order", Store.GSON.toJsonTree(o));
        push.push(o.userId, code, msg, data);
    }
}
