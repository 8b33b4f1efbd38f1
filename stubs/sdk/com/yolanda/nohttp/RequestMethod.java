// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): the HTTP methods.
package com.yolanda.nohttp;

/**
 * 请求方式。
 */
public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE;

    /**
     * 这种请求方式能否带请求体（POST、PUT、DELETE）
     */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE;
    }
}
