// Part of stubs/server: a small working replacement for the app's backend, which cannot be had (see README).
package tripserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tripserver.Store.User;
import tripserver.TripServer.Refusal;
import tripserver.TripServer.Req;

/**
 * Account endpoints of the stand-in trip server (stubs/server): SMS codes (the gateway stand-in
 * prints "SMS code for <phone>: <code>" and answers the code's md5), logins, passwords, the
 * setting pages, the version check, real-name and driver applications with their photo uploads.
 * POST /admin/version (versionCode, versionName, describe, if_force) publishes a release of the same apk.
 */
class Accounts {

    private final Store store;
    private final PushServer push;
    private final SecureRandom random = new SecureRandom();

    Accounts(Store store, PushServer push, Map<String, TripServer.Handler> routes) {
        this.store = store;
        this.push = push;
        routes.put("/login/getSMSCode", this::smsCode);
        routes.put("/login/loginIntoByMoblie", this::loginBySms);
        routes.put("/login/loginIntoByPassword", this::loginByPassword);
        routes.put("/login/exit", this::logout);
        routes.put("/user/setPassword", this::setPassword);
        routes.put("/user/updatePassword", this::updatePassword);
        routes.put("/login/copywritingUrl", this::pages);
        routes.put("/version/versionUpgrade", this::version);
        routes.put("/admin/version", this::publishVersion);
        routes.put("/user/authentication", this::authRealName);
        routes.put("/driverInfo/uploadDriverPic", this::upload);
        routes.put("/driverInfo/applyDriverRole", this::applyDriver);
    }

    private Object smsCode(Req r) throws Refusal {
        String phone = r.need("username");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(400, "手机号码格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        TripServer.say("SMS code for " + phone + ": " + code);
        return TripServer.md5(code);
    }

    private void checkSms(String phone, String code) throws Refusal {
        if (!code.equals(store.smsCodes.get(phone))) {
            throw new Refusal(402, "验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    private Object loginBySms(Req r) throws Refusal {
        String phone = r.need("username");
        checkSms(phone, r.need("smsCode"));
        User u = store.byUsername(phone);
        r.msg = "登录成功";
        return store.login(u != null ? u : store.register(phone));
    }

    private Object loginByPassword(Req r) throws Refusal {
        User u = store.byUsername(r.need("username"));
        if (u != null && u.password == null) {
            throw new Refusal(403, "该账号未设置密码，请使用验证码登录");
        }
        if (u == null || !u.password.equals(r.need("password"))) {
            throw new Refusal(403, "用户名或密码错误");
        }
        r.msg = "登录成功";
        return store.login(u);
    }

    private Object logout(Req r) throws Refusal {
        User u = store.users.get(r.need("userId"));
        if (u == null) {
            throw new Refusal(404, "用户不存在");
        }
        u.token = null;
        push.closeUser(u.id);
        r.msg = "已退出登录";
        return null;
    }

    private Object setPassword(Req r) throws Refusal {
        User u = r.user();
        if (!u.username.equals(r.need("username"))) {
            throw new Refusal(403, "用户名与当前账号不一致");
        }
        u.password = r.need("password");
        r.msg = "密码设置成功";
        return store.login(u);
    }

    private Object updatePassword(Req r) throws Refusal {
        String phone = r.need("username");
        User u = store.byUsername(phone);
        if (u == null) {
            throw new Refusal(404, "用户不存在");
        }
        String password = r.need("password");
        checkSms(phone, r.need("smsCode"));
        u.password = password;
        r.msg = "密码修改成功";
        return null;
    }

    private Object pages(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : store.pages.entrySet()) {
            m.put(e.getKey(), TripServer.fileUrl(e.getValue()));
        }
        return m;
    }

    private Object version(Req r) throws Refusal {
        Store.Version v = store.version;
        boolean newer = v.versionCode > (int) r.d("versionCode");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", newer ? versionInfo(v) : null);
        m.put("if_force", newer && v.if_force);
        return m;
    }

    private Object publishVersion(Req r) throws Refusal {
        Store.Version v = new Store.Version();
        v.versionCode = (int) r.d("versionCode");
        v.versionName = r.need("versionName");
        v.describe = r.need("describe");
        v.if_force = Boolean.parseBoolean(r.p("if_force"));
        v.apk = store.version.apk;
        store.version = v;
        return null;
    }

    private Map<String, Object> versionInfo(Store.Version v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("describe", v.describe);
        m.put("url", TripServer.fileUrl(v.apk));
        return m;
    }

    private Object authRealName(Req r) throws Refusal {
        User u = r.user();
        JsonObject info = r.body(JsonObject.class);
        String realName = info.has("realName") ? info.get("realName").getAsString().trim() : "";
        if (realName.isEmpty()) {
            throw new Refusal(400, "真实姓名不能为空");
        }
        u.realName = realName;
        u.authentication = 1;
        TripServer.say("Real-name authentication: " + Store.GSON.toJson(info));
        r.msg = "实名认证成功";
        return u.loginUser();
    }

    private Object upload(Req r) throws Refusal {
        r.user();
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : r.files()) {
            String name = file.getKey();
            String stored = UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            try {
                Files.write(store.uploads.resolve(stored), file.getValue());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            paths.add("/uploads/" + stored);
        }
        if (paths.isEmpty()) {
            throw new Refusal(400, "没有上传的文件");
        }
        return paths;
    }

    private Object applyDriver(Req r) throws Refusal {
        User u = r.user();
        JsonObject application = r.body(JsonObject.class);
        for (String key : new String[]{"authenticPicture", "drivingLicensePicture"}) {
            if (!application.has(key) || !application.get(key).isJsonArray() || application.getAsJsonArray(key).size() == 0) {
                throw new Refusal(400, "请上传证件照片");
            }
        }
        application.addProperty("userId", u.id);
        TripServer.say("Driver application: " + Store.GSON.toJson(application));
        r.msg = "申请已提交";
        return application;
    }
}
