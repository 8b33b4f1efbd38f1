// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): runs requests on worker
// threads and delivers their results on the main thread.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Worker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 请求队列：add 之后请求在后台线程执行，回调投递到主线程。
 */
public class RequestQueue {

    /**
     * @param what 原样传给回调，区分请求
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        Worker.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled() && listener != null) {
                    listener.onStart(what);
                }
            }
        });
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                Headers headers = new Headers(0, null);
                T result = null;
                Exception exception = null;
                try {
                    headers = request.connect();
                    byte[] body = readAll(request.openBody());
                    result = request.parseResponse(headers, body);
                } catch (Exception e) {
                    exception = BasicRequest.toError(e);
                } finally {
                    request.disconnect();
                }
                final Response<T> response = new Response<>(headers, result, exception);
                Worker.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled() || listener == null) {
                            return;
                        }
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
