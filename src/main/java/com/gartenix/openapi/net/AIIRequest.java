/*
 * Sends a RequestQuery and hands the parsed reply to an AIIResponse on the main thread. send
 * builds a packet map, serializes it with JSON on the caller's thread, and posts it over
 * HttpURLConnection on a shared thread pool. The reply's "s" replaces the static
 * PacketUtil.session_id, which every instance reads, and is saved through AiiUtil. Its "q" is
 * parsed by Gson into the callback's type. Instance settings choose a form or JSON body, a
 * namespace URL suffix, the "m" key and forwarding through appUrl.
 */
package com.gartenix.openapi.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.RequestQuery;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送请求：报文为 {"n", "s", "t", "q"[, "m"][, "type"]}，保存回复中的 session id
 */
public class AIIRequest {
    /**
     * Threads are created on demand, named AIIRequest and marked daemon; idle ones are reused by
     * later requests.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AIIRequest");
        t.setDaemon(true);
        return t;
    });
    private static final Gson GSON = new Gson();

    private final Context context;
    private final String url;
    /**
     * 1 sends a form field named packet, 2 a JSON body; post handles any other value like 1.
     */
    private int requestType = 1;
    private boolean hasBaseName;
    private boolean hasDirNamespace;
    private String appUrl;
    private int appType;

    public AIIRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** 1：表单字段 packet（默认）；2：JSON 请求体 */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** 报文带上 baseName（"m"） */
    public void setHasBaseName(boolean hasBaseName) {
        this.hasBaseName = hasBaseName;
    }

    /** 发送到 url/namespace */
    public void setHasDirNamespace(boolean hasDirNamespace) {
        this.hasDirNamespace = hasDirNamespace;
    }

    /** 经应用后台转发：session 从 appUrl 获取，报文带 "type" */
    public void setAppUrl(String appUrl, int type) {
        this.appUrl = appUrl;
        this.appType = type;
    }

    public <T> void send(RequestQuery query, AIIResponse<T> response) {
        // Index 0 is passed back to every callback.
        send(url, query, response, 0);
    }

    /** 获取新的 session id */
    public void requestSession(Context context, AIIResponse<?> response, int index) {
        // JSON.fields writes the anonymous subclass's deviceToken field into "q"; when no token is
        // stored it is null and left out.
        RequestQuery query = new RequestQuery() {
            final String deviceToken = AiiUtil.getString(context, "deviceToken"); // 新会话带上推送的设备标识
        };
        // Without this, getNamespace would return an empty string for the anonymous class.
        query.setNamespace("Session");
        // With appUrl set, the session comes from there; hasDirNamespace still appends /Session.
        send(appUrl != null ? appUrl : url, query, response, index);
    }

    private void send(String base, RequestQuery query, AIIResponse<?> response, int index) {
        Handler main = new Handler(Looper.getMainLooper());
        // Posted first on the same main-thread queue as deliver, so the dialog shows before it can
        // be dismissed.
        main.post(response::start);
        String namespace = query.getNamespace();
        Map<String, Object> packet = new HashMap<>();
        packet.put("n", namespace);
        packet.put("s", PacketUtil.session_id == null ? "" : PacketUtil.session_id);
        packet.put("t", System.currentTimeMillis());
        packet.put("q", query);
        if (hasBaseName && query.getBaseName() != null) {
            packet.put("m", query.getBaseName());
        }
        if (appType != 0) {
            packet.put("type", appType);
        }
        // Serialized before the hand-off, so changing query after send returns does not alter what
        // is posted; key order follows HashMap iteration unless JSON.needSort is set.
        String json = JSON.toJSONString(packet);
        // e.g. namespace List is posted to base + "/List".
        String target = hasDirNamespace ? base + "/" + namespace : base;
        EXECUTOR.execute(() -> {
            try {
                LogUtil.i("AIIRequest", target + " <- " + json);
                String text = post(target, json);
                LogUtil.i("AIIRequest", target + " -> " + text);
                JsonObject root = JsonParser.parseString(text).getAsJsonObject();
                JsonElement s = root.get("s");
                // The session id is stored before status is read, so an error reply also updates
                // it; a missing or non-primitive "s" keeps the old id.
                if (s != null && s.isJsonPrimitive()) {
                    PacketUtil.session_id = s.getAsString();
                    AiiUtil.putString(context, "sessonId", PacketUtil.session_id);
                }
                // A missing "q" or "status" throws here and ends in the failure path below.
                JsonObject q = root.getAsJsonObject("q");
                int status = q.get("status").getAsInt();
                String description = q.has("description") && !q.get("description").isJsonNull() ? q.get("description").getAsString() : null;
                Object reply = GSON.fromJson(q, response.responseType());
                main.post(() -> response.deliver(reply, status, description, null, index));
            } catch (Exception e) {
                // Any exception, such as a non-200 status, a timeout, bad JSON or a missing field,
                // reaches onFailure with its toString as the reason and a null reply.
                String failure = e.toString();
                LogUtil.e("AIIRequest", target + " failed: " + failure);
                main.post(() -> response.deliver(null, 0, null, failure, index));
            }
        });
    }

    private String post(String target, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        // 15 s to connect and 30 s to read; a timeout throws.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        byte[] body;
        if (requestType == 2) {
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            body = json.getBytes(StandardCharsets.UTF_8);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Form mode URL-encodes the whole JSON into the one packet field.
            body = ("packet=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8);
        }
        try {
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; e.g. 201 also throws.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs whether writing, the status check or reading fails.
            conn.disconnect();
        }
    }
}
