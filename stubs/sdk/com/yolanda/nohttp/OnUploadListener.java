// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): upload progress listener.
package com.yolanda.nohttp;

/**
 * 上传一个文件的进度回调，在主线程调用；what 是 setUploadListener 时给的值。
 */
public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    /**
     * @param progress 已上传的百分比，0-100
     */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
