// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): a request answered with a
// string.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;

/**
 * 响应体按 Content-Type 的 charset（默认 utf-8）转成字符串。
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        return parseResponseString(responseHeaders, responseBody);
    }

    /**
     * 没有响应体时为 ""
     */
    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String charset = "utf-8";
        String contentType = responseHeaders == null ? null : responseHeaders.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    String value = p.substring("charset=".length()).trim().replace("\"", "");
                    if (value.length() > 0) {
                        charset = value;
                    }
                }
            }
        }
        try {
            return new String(responseBody, charset);
        } catch (UnsupportedEncodingException e) {
            try {
                return new String(responseBody, "utf-8");
            } catch (UnsupportedEncodingException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }
}
