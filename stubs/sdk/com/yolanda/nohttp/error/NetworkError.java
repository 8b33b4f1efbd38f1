// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): error type NetworkError.
package com.yolanda.nohttp.error;

/**
 * 无网络或连接被拒绝
 */
public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
