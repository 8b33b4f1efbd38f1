// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): error type UnKnownHostError.
package com.yolanda.nohttp.error;

/**
 * 找不到服务器（域名无法解析）
 */
public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
