/*
 * Stand-in for the app's REST backend (the bases in config/UrlApi): a small HTTP server on
 * 127.0.0.1 with an ephemeral port, doing the real work on in-memory state. Started once per
 * class loader by the tests and by the start run. Setting the system property "zalroto.server"
 * before UrlApi is first used points the app's bases at it.
 *
 * Routes are registered by the services (AccountService, DictService, ...) under the paths of the
 * app's own UrlApi constants. Answers use the app's envelope {"code":0,"message":"…","data":…};
 * an unknown path answers 404.
 */
package com.zalroto.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String PROPERTY = "zalroto.server";

    private static StubServer instance;

    /** Handles one request; returns the envelope's data, or throws Fail. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A refusal the app shows: {"code":code,"message":message}, or a bare HTTP status. */
    public static class Fail extends RuntimeException {
        final int code;
        final int httpStatus;

        public Fail(String message) {
            this(1, message);
        }

        public Fail(int code, String message) {
            this(code, message, 200);
        }

        Fail(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }

        public static Fail unauthorized() {
            return new Fail(401, "请先登录", 401);
        }
    }

    final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Db db = new Db();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity;
    private final File fileDir;
    private HttpServer http;
    private String base;

    private StubServer() {
        try {
            fileDir = Files.createTempDirectory("zalroto-stub").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server once and points the app's UrlApi bases at it. */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        System.setProperty(PROPERTY, s.base);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        instance = s;
        Services.registerAll(s);
        return s;
    }

    public static StubServer get() {
        return start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return base;
    }

    /** Registers a route under the path of one of the app's URLs (UrlApi constant). */
    public void on(String appUrl, Route route) {
        if (routes.putIfAbsent(pathOf(appUrl), route) != null) {
            throw new IllegalStateException("two routes for " + pathOf(appUrl));
        }
    }

    /** Registers a route for every path under the given URL's path. */
    public void onPrefix(String appUrl, Route route) {
        prefixRoutes.put(pathOf(appUrl), route);
    }

    static String pathOf(String appUrl) {
        try {
            String path = new URL(appUrl).getPath();
            return path.isEmpty() ? "/" : path;
        } catch (IOException e) {
            throw new IllegalArgumentException(appUrl, e);
        }
    }

    /** True when no request is being served and none came in the last quietMillis. */
    public boolean isQuiet(long quietMillis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity >= quietMillis;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public String storeFile(String name, byte[] data) throws IOException {
        String safe = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(fileDir, safe).toPath(), data);
        return base + "/files/" + safe;
    }

    /** Keeps a QR code of the text, size pixels square, as a PNG; returns the URL it is served at. */
    public String storeQr(String name, String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return storeFile(name, out.toByteArray());
    }

    /** The bytes of a file stored by storeFile, by its URL, or null. */
    public byte[] readFile(String url) throws IOException {
        if (url == null || !url.startsWith(base + "/files/")) {
            return null;
        }
        File f = new File(fileDir, url.substring((base + "/files/").length()));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = readFile(base + path);
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", data);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                String best = null;
                for (String p : prefixRoutes.keySet()) {
                    if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                route = best == null ? null : prefixRoutes.get(best);
            }
            if (route == null) {
                if (Boolean.getBoolean("zalroto.server.log")) {
                    System.out.println("STUB 404 " + ex.getRequestMethod() + " " + path);
                }
                sendJson(ex, 404, envelope(404, "not found", null));
                return;
            }
            Req req = new Req(this, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestHeaders().getFirst("Authorization"), readAll(ex.getRequestBody()));
            if (Boolean.getBoolean("zalroto.server.log")) {
                System.out.println("STUB " + req.method + " " + path + " " + req.params);
            }
            Object data;
            try {
                data = route.handle(req);
            } catch (Fail f) {
                sendJson(ex, f.httpStatus, envelope(f.code, f.getMessage(), null));
                return;
            }
            sendJson(ex, 200, envelope(0, "操作成功", data));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
