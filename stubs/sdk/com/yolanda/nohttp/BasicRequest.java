// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): what a request and a
// download request share: url, method, headers, parameters, body, cookies and the connection.
package com.yolanda.nohttp;

import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个 HTTP 请求：url、请求方式、超时、请求头、表单参数、自定义请求体和 multipart 文件。
 * <p>
 * 请求体的选择：有文件时为 multipart/form-data（参数作为文本段，文件放在各自的键下）；否则有自定义
 * 请求体时发送它（没有设置 Content-Type 时按 application/json）；否则参数以 url 编码放进请求体。
 * GET 等不带请求体的方式、或请求体已被占用时，参数拼在 url 的查询串里。
 * Cookie 取自、存入 NoHttp.getCookieManager()。
 */
public abstract class BasicRequest {

    private static final Charset UTF8 = Charset.forName("utf-8");
    private static final String CRLF = "\r\n";
    private static final int READ_TIMEOUT = 30000;

    private final String url;
    private final RequestMethod method;
    private int connectTimeout = 10000;
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    private String contentType;
    private String definedBody;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Map.Entry<String, Binary>> binaries = new ArrayList<>();
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void addHeader(String key, String value) {
        headers.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDefineRequestBodyForJson(JSONObject jsonBody) {
        this.definedBody = jsonBody == null ? null : jsonBody.toString();
    }

    public void setDefineRequestBodyForJson(String jsonBody) {
        this.definedBody = jsonBody;
    }

    /**
     * 加入表单参数（值为 null 的不发送）
     */
    public void set(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * 加入一个文件，以 multipart/form-data 发送在 key 下
     */
    public void add(String key, Binary binary) {
        if (binary != null) {
            binaries.add(new AbstractMap.SimpleEntry<>(key, binary));
        }
    }

    /**
     * 取消：还没发出的不再发出，正在进行的连接被断开，结果不再回调
     */
    public void cancel() {
        canceled = true;
        for (Map.Entry<String, Binary> entry : binaries) {
            entry.getValue().cancel();
        }
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 发出请求（请求头、Cookie、请求体），读到状态码和响应头并保存响应里的 Cookie。在后台线程调用。
     */
    public Headers connect() throws Exception {
        boolean withBody = method.allowRequestBody();
        boolean multipart = withBody && !binaries.isEmpty();
        byte[] body = null;
        String type = contentType;
        String query = null;
        if (multipart) {
            type = null;
        } else if (withBody && definedBody != null) {
            body = definedBody.getBytes(UTF8);
            if (type == null) {
                type = "application/json; charset=utf-8";
            }
            query = encodeParams();
        } else if (withBody && !params.isEmpty()) {
            body = encodeParams().getBytes(UTF8);
            if (type == null) {
                type = "application/x-www-form-urlencoded; charset=utf-8";
            }
        } else {
            query = encodeParams();
        }

        String target = url;
        if (query != null && query.length() > 0) {
            if (!target.contains("?")) {
                target += "?";
            } else if (!target.endsWith("?") && !target.endsWith("&")) {
                target += "&";
            }
            target += query;
        }
        URL u;
        try {
            u = new URL(target);
        } catch (MalformedURLException e) {
            throw toError(e);
        }
        URLConnection opened = u.openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new URLError("不是 http 地址：" + target);
        }
        HttpURLConnection c = (HttpURLConnection) opened;
        connection = c;
        if (canceled) {
            throw new IOException("请求已取消");
        }
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(READ_TIMEOUT);
        c.setRequestMethod(method.name());
        c.setUseCaches(false);
        c.setInstanceFollowRedirects(true);
        for (Map.Entry<String, String> header : headers) {
            c.addRequestProperty(header.getKey(), header.getValue());
        }
        URI uri = toUri(u);
        Map<String, List<String>> cookieHeaders = NoHttp.getCookieManager()
                .get(uri, Collections.<String, List<String>>emptyMap());
        for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                c.addRequestProperty(entry.getKey(), join(entry.getValue(), "; "));
            }
        }

        if (multipart) {
            writeMultipart(c);
        } else if (body != null) {
            c.setRequestProperty("Content-Type", type);
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        } else if (type != null) {
            c.setRequestProperty("Content-Type", type);
        }

        int code = c.getResponseCode();
        Map<String, List<String>> fields = c.getHeaderFields();
        NoHttp.getCookieManager().put(uri, fields);
        return new Headers(code, fields);
    }

    /**
     * connect 之后的响应体：状态码 >= 400 时读错误流，没有内容时为空流
     */
    public InputStream openBody() throws IOException {
        HttpURLConnection c = connection;
        InputStream in = null;
        if (c != null) {
            in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        }
        return in == null ? new ByteArrayInputStream(new byte[0]) : in;
    }

    public void disconnect() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * 把连接时的 IOException 换成 NoHttp 的错误类型；其它异常原样返回
     */
    public static Exception toError(Exception e) {
        Exception error;
        if (e instanceof MalformedURLException) {
            error = new URLError(e.getMessage());
        } else if (e instanceof UnknownHostException) {
            error = new UnKnownHostError(e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            error = new TimeoutError(e.getMessage());
        } else if (e instanceof SocketException) {
            error = new NetworkError(e.getMessage());
        } else {
            return e;
        }
        error.initCause(e);
        return error;
    }

    private void writeMultipart(HttpURLConnection c) throws IOException {
        String boundary = "NoHttpBoundary" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        List<byte[]> textParts = new ArrayList<>();
        List<byte[]> fileHeads = new ArrayList<>();
        long length = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            byte[] part = ("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF
                    + "Content-Type: text/plain; charset=utf-8" + CRLF + CRLF
                    + param.getValue() + CRLF).getBytes(UTF8);
            textParts.add(part);
            length += part.length;
        }
        for (Map.Entry<String, Binary> entry : binaries) {
            Binary binary = entry.getValue();
            byte[] head = ("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + binary.getFileName() + "\"" + CRLF
                    + "Content-Type: " + binary.getMimeType() + CRLF + CRLF).getBytes(UTF8);
            fileHeads.add(head);
            length += head.length + binary.getLength() + CRLF.length();
        }
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes(UTF8);
        length += end.length;

        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(length);
        try (OutputStream out = c.getOutputStream()) {
            for (byte[] part : textParts) {
                out.write(part);
            }
            for (int i = 0; i < binaries.size(); i++) {
                out.write(fileHeads.get(i));
                binaries.get(i).getValue().onWriteBinary(out);
                out.write(CRLF.getBytes(UTF8));
            }
            out.write(end);
        }
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() == null || param.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static URI toUri(URL u) throws URLError {
        try {
            return u.toURI();
        } catch (URISyntaxException e) {
            try {
                // 地址里有未编码的字符时，由多参数构造方法编码
                return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
                        u.getQuery(), u.getRef());
            } catch (URISyntaxException e2) {
                throw new URLError(e2.getMessage());
            }
        }
    }

    private static String join(List<String> values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
