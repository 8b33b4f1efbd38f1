// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): response callbacks.
package com.yolanda.nohttp.rest;

/**
 * 请求结果回调，都在主线程调用：onStart，然后 onSucceed（收到任何 HTTP 响应）或 onFailed（连接出错、
 * 解析出错），最后 onFinish。取消的请求不再回调。
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
