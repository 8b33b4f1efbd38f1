// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): the entry point.
package com.yolanda.nohttp;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.RequestQueue;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * 请求队列、下载队列和全部请求共用的 Cookie 管理器。
 */
public final class NoHttp {

    private static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private NoHttp() {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /**
     * 所有请求发送其中与 url 匹配的 Cookie，并把响应的 Set-Cookie 存进来
     */
    public static CookieManager getCookieManager() {
        return COOKIE_MANAGER;
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    /**
     * @param fileFolder 保存的目录（不存在时创建）
     * @param fileName   文件名，为空时取 url 的最后一段
     * @param range      断点续传：文件已存在且不删除旧文件时，从已有长度处接着下载
     * @param deleteOld  下载前删除已有的同名文件
     */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod requestMethod, String fileFolder,
                                                        String fileName, boolean range, boolean deleteOld) {
        return new DownloadRequest(url, requestMethod, fileFolder, fileName, range, deleteOld);
    }
}
