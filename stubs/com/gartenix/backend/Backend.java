/*
 * Stands in for the app's backend (Api.APP_BASE_URL, http://backend.example), which can't be had here:
 * a small HTTP server on 127.0.0.1 speaking the openapi library's packets (see AIIRequest), answering
 * every namespace the app sends from in-memory data loaded from seed.json beside this file, and serving
 * the images that data names under /uploadfiles/<name> (plain PNGs drawn on request).
 * Run by itself: java -cp <classes>:<gson.jar> com.gartenix.backend.Backend [port]  (from the project root).
 */
package com.gartenix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {
    /** Status of a request that needs a logged-in session on one that is not (the app calls onLoginOut). */
    public static final int NOT_LOGGED_IN = 1001;
    /** Status of an unknown tracking number. */
    public static final int UNKNOWN_PARCEL = 1201;

    private static HttpServer server;
    private static JsonObject seed;
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Session id -> id of the user logged in on it ("" for none). */
    private static final Map<String, String> logins = new HashMap<>();
    /** Session id -> the device token its Session request carried. */
    private static final Map<String, String> tokens = new HashMap<>();
    /** Device token (of the session) -> user id bound by UpdateDeviceUser. */
    public static final Map<String, String> deviceUsers = new HashMap<>();

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh seed data; returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        try (InputStreamReader reader = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        users.clear();
        logins.clear();
        tokens.clear();
        deviceUsers.clear();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "id"), u.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", Backend::api);
        server.createContext("/uploadfiles/", Backend::image);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** POST /api, /api/<namespace>, /api/Base/sendErp, /api/Base/sendEc: one packet in, one out. */
    private static void api(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                respond(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            String body = buf.toString("UTF-8");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    if (pair.startsWith("packet=")) {
                        body = URLDecoder.decode(pair.substring(7), "UTF-8");
                    }
                }
            }
            JsonObject packet = JsonParser.parseString(body).getAsJsonObject();
            String rest = ex.getRequestURI().getPath().replaceFirst("^/api/?", "");
            String ns = rest.isEmpty() || rest.startsWith("Base/send") ? str(packet, "n") : rest;
            JsonObject q = packet.has("q") ? packet.getAsJsonObject("q") : new JsonObject();
            synchronized (Backend.class) {
                String sid = str(packet, "s");
                if (ns.equals("Session") || !logins.containsKey(sid)) {
                    sid = UUID.randomUUID().toString().replace("-", "");
                    logins.put(sid, "");
                }
                reply.addProperty("n", ns);
                reply.addProperty("s", sid);
                reply.add("q", answer(ns, sid, q));
            }
        } catch (RuntimeException e) {
            respond(ex, 400, "text/plain", ("bad packet: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String ns, String sid, JsonObject q) {
        JsonObject me = users.get(logins.get(sid));
        int action = q.has("action") ? q.get("action").getAsInt() : 0;
        JsonObject r = status(0, "成功");
        switch (ns) {
            case "Session":
                tokens.put(sid, str(q, "deviceToken"));
                return r;
            case "UserLogin": {
                JsonObject u = users.get(str(q, "uid"));
                JsonObject refused = refuse(u, 1103);
                if (refused != null) {
                    return refused;
                }
                if (!str(u, "password").equals(str(q, "password")) || str(u, "password").isEmpty()) {
                    return status(1101, "密码有误");
                }
                logins.put(sid, str(u, "id"));
                return r;
            }
            case "UserRoleQuery": {
                JsonObject u = users.get(str(q, "uid"));
                JsonObject refused = refuse(u, 1103);
                if (refused != null) {
                    return refused;
                }
                r.add("role", u.get("role"));
                return r;
            }
            case "UserPasswordUpdate":
                return updatePassword(action, q.has("user") ? q.getAsJsonObject("user") : new JsonObject());
            case "UpdateDeviceUser":
                if (!users.containsKey(str(q, "userId"))) {
                    return status(1103, "用户不存在");
                }
                deviceUsers.put(tokens.get(sid), str(q, "userId"));
                return r;
            case "AdList": {
                JsonObject position = find("positions", "id", action);
                if (position == null) {
                    return status(1000, "未知广告位 " + action);
                }
                JsonArray ads = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("ads")) {
                    if (e.getAsJsonObject().get("position").getAsInt() == action) {
                        JsonObject ad = e.getAsJsonObject().deepCopy();
                        ad.add("position", position);
                        ads.add(ad);
                    }
                }
                r.add("position", position);
                r.add("ads", ads);
                return r;
            }
            case "ArticleList": {
                JsonObject table = q.has("table") ? q.getAsJsonObject("table") : new JsonObject();
                int page = Math.max(1, table.has("page") ? table.get("page").getAsInt() : 1);
                int limit = Math.max(1, table.has("limit") ? table.get("limit").getAsInt() : 10);
                JsonObject where = table.has("where") ? table.getAsJsonObject("where") : new JsonObject();
                long cid = where.has("cid") ? where.get("cid").getAsLong() : -1;
                JsonArray all = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("articles")) {
                    if (cid <= 0 || e.getAsJsonObject().get("cid").getAsLong() == cid) {
                        all.add(e);
                    }
                }
                JsonArray articles = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                    articles.add(all.get(i));
                }
                r.addProperty("total", all.size());
                r.add("articles", articles);
                return r;
            }
            case "CategoryList":
                r.add("categorys", seed.getAsJsonArray("categorys"));
                return r;
            case "GoodsList": {
                long id = q.has("id") ? q.get("id").getAsLong() : -1;
                JsonArray goods = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("goods")) {
                    if (e.getAsJsonObject().get("cid").getAsLong() == id) {
                        goods.add(e);
                    }
                }
                r.add("goods", goods);
                return r;
            }
            case "UserDetails":
            case "UserLogout":
            case "PowerInfo":
            case "IntegralDetails":
            case "ExpressDetails":
                return me == null ? status(NOT_LOGGED_IN, "请先登录") : answerUser(ns, sid, me, q);
            default:
                return status(1000, "未知接口 " + ns);
        }
    }

    /** Namespaces that need a logged-in session; me is its user. */
    private static JsonObject answerUser(String ns, String sid, JsonObject me, JsonObject q) {
        JsonObject r = status(0, "成功");
        JsonObject user = new JsonObject();
        switch (ns) {
            case "UserDetails":
                for (String key : new String[]{"id", "nickName", "type", "integral", "department"}) {
                    user.add(key, me.get(key));
                }
                r.add("user", user);
                return r;
            case "UserLogout":
                logins.put(sid, "");
                return r;
            case "PowerInfo":
                r.add("powerStr", me.get("powers"));
                return r;
            case "IntegralDetails":
                user.add("integral", me.get("integral"));
                r.add("user", user);
                return r;
            default: {
                String number = str(q, "trackingNumber");
                JsonObject parcel = find("parcels", "trackingNumber", number);
                if (parcel == null) {
                    return status(UNKNOWN_PARCEL, "运单号 " + number + " 不存在");
                }
                boolean mine = str(parcel, "userId").equals(str(me, "id"));
                r.addProperty("isOneself", mine ? 1 : 0);
                r.addProperty("description", "运单 " + number + "（" + str(parcel, "from") + "）"
                        + (mine ? "是您本人的快递" : "不是您本人的快递"));
                return r;
            }
        }
    }

    /** action 1 first set, 2 change (old password needed), 3 reset; the user confirms with name or ID card. */
    private static JsonObject updatePassword(int action, JsonObject in) {
        JsonObject u = users.get(str(in, "id"));
        JsonObject refused = refuse(u, 1117);
        if (refused != null) {
            return refused;
        }
        if (action < 1 || action > 3) {
            return status(1000, "未知操作 " + action);
        }
        boolean staff = u.get("role").getAsInt() == 1;
        String key = staff ? "name" : "idCard";
        if (!str(u, key).equalsIgnoreCase(str(in, key).trim()) || str(u, key).isEmpty()) {
            return status(1115, staff ? "姓名与用户编号登记的不一致" : "身份证号码有误或与会员系统登记的不一致");
        }
        if (str(in, "password").isEmpty()) {
            return status(1000, "请输入密码");
        }
        String old = str(u, "password");
        if (action == 1 && !old.isEmpty()) {
            return status(1118, "该用户编号已有登录密码");
        }
        if (action == 2 && (old.isEmpty() || !old.equals(str(in, "oldPassword")))) {
            return status(1101, "旧密码有误");
        }
        u.addProperty("password", str(in, "password"));
        return status(0, "成功");
    }

    /** null when u may go on; else the status for an unknown, invalid or updating user. */
    private static JsonObject refuse(JsonObject u, int unknownStatus) {
        if (u == null) {
            return status(unknownStatus, "用户编号有误");
        }
        switch (str(u, "state")) {
            case "invalid":
                return status(1116, "用户编号无效");
            case "updating":
                return status(1106, "数据更新中");
            default:
                return null;
        }
    }

    private static JsonObject find(String list, String key, Object value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(int status, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("description", description);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** GET /uploadfiles/<name>: a plain PNG for each image name the seed data holds. */
    private static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty() || !seed.toString().contains("/uploadfiles/" + name + "\"")) {
            respond(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.fillOval(110, 50, 100, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        respond(ex, 200, "image/png", png.toByteArray());
    }

    private static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
