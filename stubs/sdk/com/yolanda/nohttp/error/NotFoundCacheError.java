// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): error type NotFoundCacheError.
package com.yolanda.nohttp.error;

/**
 * 没有找到缓存（这里不做缓存，不会抛出）
 */
public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
