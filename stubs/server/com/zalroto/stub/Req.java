/*
 * Part of the stand-in backend (see StubServer): one request as the handlers read it. Query
 * string, url-encoded form, JSON body and multipart parts all end up in one parameter map; the
 * JSON body is kept whole too. The bearer token names the logged-in account.
 */
package com.zalroto.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final String method;
    public final String path;
    /** Every parameter: query, form fields, top-level JSON members, multipart text parts. */
    public final Map<String, Object> params = new LinkedHashMap<>();
    /** The JSON body as plain maps, lists, strings, longs, doubles and booleans, or null. */
    public final Object json;
    /** Multipart file parts: field name to file name and bytes. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final String token;

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    Req(StubServer server, String method, String path, String rawQuery, String contentType,
        String authorization, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        parseForm(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        Object parsed = null;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        } else if (!text.trim().isEmpty()) {
            try {
                parsed = plain(JsonParser.parseString(text));
            } catch (RuntimeException e) {
                parseForm(text);
            }
        }
        json = parsed;
        if (parsed instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                params.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        token = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring(7).trim() : null;
    }

    /** A parameter as text, or null when absent or empty. */
    public String str(String key) {
        Object v = params.get(key);
        if (v == null) {
            return null;
        }
        String s = v instanceof Double && (Double) v == Math.rint((Double) v)
                ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
        return s.isEmpty() || "null".equals(s) ? null : s;
    }

    /** A required parameter: a missing one is refused with the message given. */
    public String need(String key, String message) {
        String s = str(key);
        if (s == null) {
            throw new StubServer.Fail(message);
        }
        return s;
    }

    public long num(String key, long def) {
        String s = str(key);
        if (s == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        String s = str(key);
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in account, or 401 when the token is missing or unknown. */
    public Map<String, Object> user() {
        Map<String, Object> u = optUser();
        if (u == null) {
            throw StubServer.Fail.unauthorized();
        }
        return u;
    }

    /** The logged-in account, or null. */
    public Map<String, Object> optUser() {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Object id = server.db.tokens.get(token);
        return id == null ? null : server.db.byId("account", ((Number) id).longValue());
    }

    public long userId() {
        return ((Number) user().get("id")).longValue();
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = StubServer.decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : StubServer.decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + delim.length <= body.length; i++) {
            boolean hit = true;
            for (int j = 0; j < delim.length && hit; j++) {
                hit = body[i + j] == delim[j];
            }
            if (hit) {
                marks.add(i);
                i += delim.length - 1;
            }
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delim.length + 2; // skip CRLF
            int end = marks.get(m + 1) - 2; // CRLF before the next delimiter
            if (start >= end) {
                continue;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[end - headEnd - 4];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                files.put(name, new Upload(fileName, data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        String k = key + "=\"";
        int i = head.indexOf("; " + k);
        if (i < 0) {
            return null;
        }
        i += k.length() + 2;
        int e = head.indexOf('"', i);
        return e < 0 ? null : head.substring(i, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i + b.length <= a.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Gson's tree as plain Java values; whole numbers become Long. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                m.put(en.getKey(), plain(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x));
            }
            return l;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) && !e.getAsString().contains(".") ? (Object) e.getAsLong() : (Object) d;
        }
        return e.getAsString();
    }
}
