// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): a request answered with a
// JSON object.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import org.json.JSONObject;

/**
 * 响应体解析成 JSONObject；不是 JSON 对象时抛出 JSONException（请求按失败回调）。
 */
public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public JSONObject parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return new JSONObject(StringRequest.parseResponseString(responseHeaders, responseBody));
    }
}
