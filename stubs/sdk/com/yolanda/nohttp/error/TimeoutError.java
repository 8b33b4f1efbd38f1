// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): error type TimeoutError.
package com.yolanda.nohttp.error;

/**
 * 连接或读取超时
 */
public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
