// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): download callbacks.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

/**
 * 下载回调，都在主线程调用。成功：onStart、onProgress…、onFinish(文件路径)；出错：onDownloadError 后
 * 再 onFinish(what, null)；取消：onCancel。
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume  是否从已有文件的末尾接着下载
     * @param rangeSize 接着下载时已有的字节数
     * @param allCount  文件总字节数，未知时为 -1
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress  百分比 0-100（总数未知时为 0）
     * @param fileCount 已写入文件的字节数
     * @param speed     平均速度，字节/秒
     */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
