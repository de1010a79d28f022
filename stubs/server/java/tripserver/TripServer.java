// Part of stubs/server: a small working replacement for the app's backend, which cannot be had (see README).
package tripserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (stubs/server), which cannot be had: the /online_taxi HTTP API on
 * 127.0.0.1 (every answer is {code, msg, data}, code 200 on success) plus the order WebSocket.
 * Args: [httpPort] [wsPort] (0 or missing = a free port). System properties: trip.seed (seed
 * folder, default stubs/server/seed), trip.orderTimeout (seconds before an unaccepted order times
 * out, default 120). Prints one "TripServer ready http=... ws=..." line when it listens.
 */
public class TripServer {

    static String host;

    interface Handler {
        Object handle(Req r) throws Refusal;
    }

    /** A refused request: answered as {code, msg} with a code other than 200. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query and form parameters, the raw body, the message of a success answer. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        Store store;
        byte[] body;
        String contentType;
        String msg = "success";

        String p(String key) {
            return params.get(key);
        }

        String need(String key) throws Refusal {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                throw new Refusal(400, "缺少参数" + key);
            }
            return value;
        }

        double d(String key) throws Refusal {
            try {
                return Double.parseDouble(need(key));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "参数错误" + key);
            }
        }

        <T> T body(Class<T> type) throws Refusal {
            T t = Store.GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
            if (t == null) {
                throw new Refusal(400, "请求内容为空");
            }
            return t;
        }

        Store.User user() throws Refusal {
            Store.User u = store.byToken(p("token"));
            if (u == null) {
                throw new Refusal(401, "登录已失效，请重新登录");
            }
            return u;
        }

        Store.User driver() throws Refusal {
            Store.User u = user();
            if (!u.driver) {
                throw new Refusal(403, "不是司机账号");
            }
            return u;
        }

        /** The file parts of a multipart body as (file name, bytes). */
        List<Map.Entry<String, byte[]>> files() {
            List<Map.Entry<String, byte[]>> out = new ArrayList<>();
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (b < 0) {
                return out;
            }
            byte[] delim = ("--" + contentType.substring(b + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd);
                if (next < 0) {
                    break;
                }
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, start, headerEnd - start, StandardCharsets.UTF_8));
                if (m.find()) {
                    out.add(new AbstractMap.SimpleEntry<>(m.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2)));
                }
                pos = next;
            }
            return out;
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Store store = new Store(Paths.get(System.getProperty("trip.seed", "stubs/server/seed")));
        PushServer push = new PushServer(new InetSocketAddress("127.0.0.1", wsPort), store);
        push.startAndWait();
        Api api = new Api(store, push, Long.getLong("trip.orderTimeout", 120));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", exchange -> serve(exchange, store, api));
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        say("TripServer ready http=" + host + " ws=ws://127.0.0.1:" + push.getPort() + "/online_taxi/websocket/%s?token=%s");
    }

    /** The URL of a file in the seed's files folder. */
    static String fileUrl(String name) {
        return host + "/online_taxi/files/" + name;
    }

    static void say(String line) {
        synchronized (System.out) {
            System.out.println(line);
            System.out.flush();
        }
    }

    private static void serve(HttpExchange ex, Store store, Api api) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = path.startsWith("/online_taxi/") ? api.routes.get(path.substring(12)) : null;
            if (handler == null) {
                serveFile(ex, store, path);
                return;
            }
            Req r = new Req();
            r.store = store;
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            parse(ex.getRequestURI().getRawQuery(), r.params);
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (store) {
                try {
                    Object data = handler.handle(r);
                    answer.put("code", 200);
                    answer.put("msg", r.msg);
                    answer.put("data", data);
                } catch (Refusal e) {
                    answer.put("code", e.code);
                    answer.put("msg", e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer.put("code", 500);
                    answer.put("msg", "服务器错误：" + e);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET /online_taxi/files/... from the seed's files folder, /online_taxi/uploads/... from the uploads. */
    private static void serveFile(HttpExchange ex, Store store, String path) throws IOException {
        Path file = null;
        if (path.startsWith("/online_taxi/files/")) {
            file = store.seed.resolve("files").resolve(path.substring(19));
        } else if (path.startsWith("/online_taxi/uploads/")) {
            file = store.uploads.resolve(path.substring(21));
        }
        if (file == null || path.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
