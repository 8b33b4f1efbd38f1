// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): error type URLError.
package com.yolanda.nohttp.error;

/**
 * 网址错误
 */
public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
