// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
// It stands in for the app's real server, which can't be had here: it serves the request codes from
// its data (stubs/backend/*.json), kept in memory while it runs, each request changing only that state.
package cn.com.fenvolio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The HTTP server: POST /api/service and /api/service-lan (form fields code, key, jsonData, client_version_code),
 * answering {"code","msg","result"}; and GET routes for pages and files. One request at a time.
 */
public class Backend {
    private static final byte[] AES_KEY = "FenvolioLttcKey1".getBytes(UTF_8);
    /** Codes served without a session. */
    private static final List<String> OPEN_CODES = Arrays.asList("001", "002", "019", "028");

    private final JsonObject data = new JsonObject();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, HttpHandler> gets = new LinkedHashMap<>();
    /** user key -> employee record */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private int port;
    /** The stand-in's clock (attendance plans, records, SMS codes); tests may set a fixed one. */
    public Clock clock = Clock.systemDefaultZone();

    public Backend(File dataDir) {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalArgumentException("no data directory: " + dataDir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            try (Reader in = new InputStreamReader(new FileInputStream(f), UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        UserApis.register(this);
        SignApis.register(this);
        ContentApis.register(this);
    }

    public JsonObject data() {
        return data;
    }

    public void api(String code, Api api) {
        apis.put(code, api);
    }

    public void get(String pathPrefix, HttpHandler h) {
        gets.put(pathPrefix, h);
        if (server != null) {
            server.createContext(pathPrefix, wrap(h));
        }
    }

    /** Starts on "localhost"; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HttpHandler service = wrap(this::service);
        server.createContext("/api/service", service);
        server.createContext("/api/service-lan", service);
        for (Map.Entry<String, HttpHandler> e : gets.entrySet()) {
            server.createContext(e.getKey(), wrap(e.getValue()));
        }
        server.start();
        this.port = server.getAddress().getPort();
        log("listening on " + baseUrl());
        return this.port;
    }

    /** Not synchronized: server.stop waits for a request in flight, which needs this object's lock. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://localhost:" + port;
    }

    /** Issues a fresh user key for the employee. */
    public synchronized String newSession(JsonObject employee) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, employee);
        return key;
    }

    /** Forgets every user key, as a restarted server would. */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    /** The employee whose (plain) user key this is, or null. */
    public synchronized JsonObject userOf(String userKey) {
        return userKey == null ? null : sessions.get(userKey);
    }

    // ---- data helpers -------------------------------------------------------------------------

    /** The array under a top-level key, created empty when absent. */
    public JsonArray list(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The first object in list(key) whose field equals value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field as text: "" when absent or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A path from the data made absolute: "/x" -> baseUrl() + "/x"; anything else as it is. */
    public String url(String s) {
        return s.startsWith("/") ? baseUrl() + s : s;
    }

    public void log(String s) {
        System.out.println("[backend " + LocalDateTime.now(clock).withNano(0) + "] " + s);
    }

    // ---- AES, as the app's AesUtils -----------------------------------------------------------

    /** AES/ECB/PKCS5Padding, URL-safe Base64 without padding; null or undecodable -> null. */
    public static String decrypt(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return new String(c.doFinal(Base64.getUrlDecoder().decode(s)), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String encrypt(String s) {
        if (s == null) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(s.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void service(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String code = decrypt(form.get("code"));
        String userKey = decrypt(form.get("key"));
        JsonObject user = userOf(userKey);
        Api api = code == null ? null : apis.get(code);
        JsonObject out = new JsonObject();
        try {
            if (api == null) {
                throw new ApiError("0099", "不支持的请求！");
            }
            if (user == null && !OPEN_CODES.contains(code)) {
                throw new ApiError("0030", "失败，未登录或者登陆状态失效！");
            }
            Object result = api.call(new Request(code, form.get("jsonData"), user, userKey, this, ex.getRequestURI().getPath()));
            String msg = "请求成功";
            if (result instanceof Reply) {
                msg = ((Reply) result).msg;
                result = ((Reply) result).result;
            }
            out.addProperty("code", "0000");
            out.addProperty("msg", msg);
            out.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("msg", e.msg);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new JsonObject();
            out.addProperty("code", "9999");
            out.addProperty("msg", "服务器内部错误！");
        }
        log(code + (user != null ? " " + str(user, "UserName") : "") + " -> " + str(out, "code") + " " + str(out, "msg"));
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(UTF_8));
    }

    private HttpHandler wrap(HttpHandler h) {
        return ex -> {
            synchronized (this) {
                try {
                    h.handle(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        send(ex, 500, "text/plain;charset=utf-8", ("error: " + e).getBytes(UTF_8));
                    } catch (IOException ignored) {
                    }
                } finally {
                    ex.close();
                }
            }
        };
    }

    /** The query string's fields plus, for a POST, the url-encoded body's. */
    public static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), m);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(new String(body.toByteArray(), UTF_8), m);
        }
        return m;
    }

    private static void parse(String s, Map<String, String> m) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** args: [port (8610)] [data directory ("stubs/backend")] */
    public static void main(String[] args) {
        Backend b = new Backend(new File(args.length > 1 ? args[1] : "stubs/backend"));
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8610);
    }
}
