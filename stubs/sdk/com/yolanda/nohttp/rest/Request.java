// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): a request whose response
// body is parsed into T.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

/**
 * 交给 RequestQueue 执行的请求；响应体由 parseResponse 在后台线程解析。
 */
public abstract class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /**
     * 把响应体解析成结果；抛出的异常作为失败交给 onFailed
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
