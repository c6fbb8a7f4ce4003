package adserver;

import com.fentalix.mobiadsdk.config.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's ad server (the host behind Constants.url_activate, url_get_adsense and
 * url_report). A small HTTP server on 127.0.0.1 that reads the app ids, keys and each sense id's
 * ads from ads.json in the folder of system property "adserver.dir" (default stubs/adserver),
 * serves the ads' files from its files/ folder under /files/, and logs every report it gets.
 *
 * Protocol (the SDK's own): requests are JSON bodies sent by POST, answers are
 * {"code":0,"msg":"ok","data":...}; a refusal has a code other than 0 and no data.
 * - init       {appId, appKey, orientation, ...}  -> data {appId, orientation, sdkVersion}
 * - getAdsense {appId, senseId, ...}              -> data [{id, adimageUrl, adclickType, addownUrl, adreturnUrl, advideoUrl}]
 * - report     {appId, adId, type}                -> no data
 */
public class AdServer {
    public static final String PATH_ACTIVATE = "/rocad-api/neomobi/api/init";
    public static final String PATH_ADSENSE = "/rocad-api/neomobi/api/getAdsense";
    public static final String PATH_REPORT = "/rocad-api/neomobi/api/report";
    public static final String PATH_FILES = "/files/";
    //未知应用
    public static final int CODE_UNKNOWN_APP = 1001;
    //appKey错误
    public static final int CODE_WRONG_KEY = 1002;
    //未知广告位
    public static final int CODE_UNKNOWN_SENSE = 1003;
    //请求格式错误
    public static final int CODE_BAD_REQUEST = 1004;

    private final HttpServer server;
    private final File dir;
    private final JSONObject data;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private AdServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        this.data = new JSONObject(new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        }));
        server.createContext(PATH_ACTIVATE, this::activate);
        server.createContext(PATH_ADSENSE, this::adsense);
        server.createContext(PATH_REPORT, this::report);
        server.createContext(PATH_FILES, this::file);
    }

    /**
     * Starts a server on 127.0.0.1 with a free port.
     */
    public static AdServer start() {
        try {
            AdServer adServer = new AdServer(new File(System.getProperty("adserver.dir", "stubs/adserver")));
            adServer.server.start();
            return adServer;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("ad server did not start: " + e, e);
        }
    }

    /**
     * Points the SDK's three URLs at this server.
     */
    public void pointSdk() {
        Constants.url_activate = url(PATH_ACTIVATE);
        Constants.url_get_adsense = url(PATH_ADSENSE);
        Constants.url_report = url(PATH_REPORT);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The reports received, as "adId:type", in order.
     */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void clearReports() {
        reports.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void activate(HttpExchange exchange) throws IOException {
        JSONObject req = body(exchange);
        if (req == null) {
            return;
        }
        String appId = req.optString("appId");
        JSONObject apps = data.optJSONObject("apps");
        if (!apps.has(appId)) {
            answer(exchange, CODE_UNKNOWN_APP, "unknown appId " + appId, null);
        } else if (!apps.optString(appId).equals(req.optString("appKey"))) {
            answer(exchange, CODE_WRONG_KEY, "wrong appKey for " + appId, null);
        } else {
            JSONObject rsp = new JSONObject();
            put(rsp, "appId", appId);
            put(rsp, "orientation", req.optInt("orientation"));
            put(rsp, "sdkVersion", req.optString("sdkVersion"));
            answer(exchange, 0, "ok", rsp);
        }
    }

    private void adsense(HttpExchange exchange) throws IOException {
        JSONObject req = body(exchange);
        if (req == null) {
            return;
        }
        String appId = req.optString("appId");
        String senseId = req.optString("senseId");
        JSONObject senses = data.optJSONObject("senses");
        if (!data.optJSONObject("apps").has(appId)) {
            answer(exchange, CODE_UNKNOWN_APP, "unknown appId " + appId, null);
            return;
        }
        if (!senses.has(senseId)) {
            answer(exchange, CODE_UNKNOWN_SENSE, "unknown senseId " + senseId, null);
            return;
        }
        JSONArray ads = senses.optJSONArray(senseId);
        JSONArray list = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            JSONObject out = new JSONObject();
            put(out, "id", ad.optString("id"));
            put(out, "adclickType", ad.optString("clickType"));
            fileUrl(out, "adimageUrl", ad, "image");
            fileUrl(out, "addownUrl", ad, "download");
            fileUrl(out, "adreturnUrl", ad, "page");
            fileUrl(out, "advideoUrl", ad, "video");
            list.put(out);
        }
        answer(exchange, 0, "ok", list);
    }

    private void report(HttpExchange exchange) throws IOException {
        JSONObject req = body(exchange);
        if (req == null) {
            return;
        }
        String line = req.optString("adId") + ":" + req.optInt("type");
        System.out.println("[adserver] report app=" + req.optString("appId") + " ad=" + req.optString("adId") + " type=" + req.optInt("type"));
        reports.add(line);
        answer(exchange, 0, "ok", null);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH_FILES.length());
        File f = new File(new File(dir, "files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            send(exchange, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void fileUrl(JSONObject out, String key, JSONObject ad, String field) {
        if (ad.has(field)) {
            put(out, key, url(PATH_FILES + ad.optString(field)));
        }
    }

    /**
     * The request's JSON body, or null after answering a refusal when it is not a JSON POST.
     */
    private JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new JSONException("POST expected");
            }
            return new JSONObject(text);
        } catch (JSONException e) {
            answer(exchange, CODE_BAD_REQUEST, "bad request: " + e.getMessage(), null);
            return null;
        }
    }

    private void answer(HttpExchange exchange, int code, String msg, Object payload) throws IOException {
        JSONObject rsp = new JSONObject();
        put(rsp, "code", code);
        put(rsp, "msg", msg);
        if (payload != null) {
            put(rsp, "data", payload);
        }
        send(exchange, 200, "application/json; charset=utf-8", rsp.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Starts the server and prints its base URL; it runs until the process is stopped (Ctrl-C).
     */
    public static void main(String[] args) {
        AdServer adServer = start();
        System.out.println("[adserver] " + adServer.url("") + " (init " + PATH_ACTIVATE + ", ads " + PATH_ADSENSE
                + ", report " + PATH_REPORT + ", files " + PATH_FILES + ")");
    }
}
