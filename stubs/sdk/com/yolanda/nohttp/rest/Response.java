// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): the result of a request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

/**
 * 解析结果、响应头（没有收到响应时状态码为 0）和失败时的异常。
 */
public class Response<T> {

    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(Headers headers, T result, Exception exception) {
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }
}
