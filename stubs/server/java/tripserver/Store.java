// Part of stubs/server: a small working replacement for the app's backend, which cannot be had (see README).
package tripserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in backend state (stubs/server): users, drivers, places, orders with their comments,
 * coupons and uploads, kept in memory and loaded from the seed folder. Callers lock on the Store
 * instance.
 */
public class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A passenger or a driver; the driver fields stay unset for passengers. */
    static class User {
        String id;
        String username;
        String password;
        String token;
        String realName;
        int authentication;
        double lat;
        double lon;
        int grade;
        List<String> authenticPicture;
        Map<String, String> vehicleInfo;
        transient boolean driver;
        transient String currentOrderId;
        transient List<Integer> grades = new ArrayList<>();

        Map<String, Object> loginUser() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("username", username);
            m.put("realName", realName);
            m.put("telephone", username);
            m.put("authentication", authentication);
            return m;
        }

        Map<String, Object> driverInfo() {
            Map<String, Object> m = loginUser();
            m.put("userid", id);
            m.put("grade", grade());
            m.put("authenticPicture", authenticPicture);
            return m;
        }

        int grade() {
            int sum = grade;
            for (int g : grades) {
                sum += g;
            }
            return Math.round((float) sum / (grades.size() + 1));
        }
    }

    /** An order; its non-transient fields are the JSON the order models read. */
    static class Order {
        String orderId;
        String userId;
        String driverId;
        double startMlat;
        double startMlon;
        double endMlat;
        double endMlon;
        String startPlaceAddress;
        String endPlaceAddress;
        int orderStatus;
        int payStatus;
        int ifPlace;
        long placeTime;
        int orderOriginalPay;
        int orderActualPay;
        double kilometre;
        long addTime;
        long endTime;
        transient List<double[]> trajectory = new ArrayList<>();
        transient JsonObject comment;

        /** Waiting, accepted or aboard. */
        boolean inProgress() {
            return orderStatus >= 0 && orderStatus <= 2;
        }
    }

    /** A coupon every user holds (amount and minPay in fen). */
    static class Coupon {
        String name;
        int amount;
        int minPay;
    }

    static class Fare {
        int initialPrice;
        double initialKilometre;
        int shortKilometre;
        int shortExceedPrice;
        int exceedPrice;
        double averageSpeed;

        /** Fen charged beyond the starting price for km kilometres. */
        int exceed(double km) {
            double shortPart = Math.max(0, Math.min(km, shortKilometre) - initialKilometre);
            return (int) Math.round(shortPart * shortExceedPrice + Math.max(0, km - shortKilometre) * exceedPrice);
        }

        int price(double km) {
            return initialPrice + exceed(km);
        }
    }

    static class Version {
        int versionCode;
        String versionName;
        String describe;
        boolean if_force;
        String apk;
    }

    static class Place {
        String name;
        String address;
        String city;
        double lat;
        double lng;
    }

    final Path seed;
    final Path uploads;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final List<Place> places;
    /** The coupons every user holds, as the coupon list reads them (name, and the amount as "address"). */
    final List<Map<String, Object>> coupons = new ArrayList<>();
    final Fare fare;
    final Map<String, String> pages;
    Version version;
    int nextUserId = 2001;
    int nextOrder = 1;

    Store(Path seed) throws IOException {
        this.seed = seed;
        uploads = Files.createTempDirectory("tripserver-uploads");
        JsonObject app = read("app.json");
        fare = GSON.fromJson(app.get("fare"), Fare.class);
        pages = GSON.fromJson(app.get("pages"), new TypeToken<Map<String, String>>() { }.getType());
        for (Coupon c : GSON.<List<Coupon>>fromJson(app.get("coupons"), new TypeToken<List<Coupon>>() { }.getType())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", c.name);
            m.put("address", yuan(c.amount) + "元" + (c.minPay > 0 ? "，满" + yuan(c.minPay) + "元可用" : "，无门槛"));
            coupons.add(m);
        }
        version = GSON.fromJson(app.get("version"), Version.class);
        places = GSON.fromJson(read("places.json").get("places"), new TypeToken<List<Place>>() { }.getType());
        List<User> drivers = GSON.fromJson(read("drivers.json").get("drivers"), new TypeToken<List<User>>() { }.getType());
        for (User d : drivers) {
            d.driver = true;
            users.put(d.id, d);
        }
    }

    private JsonObject read(String name) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(seed.resolve(name)), StandardCharsets.UTF_8), JsonObject.class);
    }

    User byToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    User byUsername(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** Registers a phone on its first login: a new passenger. */
    User register(String phone) {
        User u = new User();
        u.id = "u" + nextUserId++;
        u.username = phone;
        u.realName = "";
        users.put(u.id, u);
        return u;
    }

    Order newOrder(User user) {
        Order o = new Order();
        o.orderId = "T" + System.currentTimeMillis() + String.format("%03d", nextOrder++ % 1000);
        o.userId = user.id;
        o.addTime = System.currentTimeMillis();
        orders.put(o.orderId, o);
        return o;
    }

    /** The passenger's order to resume: the newest one waiting, accepted, aboard, or finished and unpaid. */
    Order currentOrder(String userId) {
        Order current = null;
        for (Order o : orders.values()) {
            boolean open = o.inProgress() || o.orderStatus == 3 && o.payStatus == 0;
            if (o.userId.equals(userId) && open) {
                current = o;
            }
        }
        return current;
    }

    Map<String, Object> login(User u) {
        if (u.token == null) {
            u.token = UUID.randomUUID().toString();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", u.token);
        m.put("hasPassword", u.password != null);
        m.put("users", u.loginUser());
        return m;
    }

    /** Fen as yuan text, as the app's PayHelper.changeF2Y writes it (1230 -> "12.3"). */
    private static String yuan(int fen) {
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100)).toString();
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** km rounded to 0.1, the distance a fare is charged for. */
    static double tripKm(double lat1, double lon1, double lat2, double lon2) {
        return Math.round(km(lat1, lon1, lat2, lon2) * 10) / 10.0;
    }
}
