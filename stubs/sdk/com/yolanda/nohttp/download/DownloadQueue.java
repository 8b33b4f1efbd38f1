// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): runs downloads on worker
// threads and delivers their callbacks on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Worker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载队列：add 之后在后台线程下载到文件，回调投递到主线程。状态码 >= 400 按下载出错处理。
 */
public class DownloadQueue {

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                download(what, request, listener);
            }
        });
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) {
        final File file = request.getFile();
        try {
            if (request.isCanceled()) {
                throw new IOException("下载已取消");
            }
            File folder = file.getParentFile();
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                throw new IOException("无法创建目录 " + folder);
            }
            long existing = 0;
            if (file.exists()) {
                if (request.isRange() && !request.isDeleteOld()) {
                    existing = file.length();
                    request.addHeader("Range", "bytes=" + existing + "-");
                } else if (!file.delete()) {
                    throw new IOException("无法删除旧文件 " + file);
                }
            }
            final Headers headers = request.connect();
            int code = headers.getResponseCode();
            if (code >= 400) {
                throw new IOException("下载失败，响应码 " + code);
            }
            final boolean resume = existing > 0 && code == 206;
            final long rangeSize = resume ? existing : 0;
            long length = headers.getContentLength();
            final long allCount = length < 0 ? -1 : length + rangeSize;
            Worker.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        listener.onStart(what, resume, rangeSize, headers, allCount);
                    }
                }
            });

            long start = System.currentTimeMillis();
            long count = rangeSize;
            int lastProgress = -1;
            try (InputStream in = request.openBody(); OutputStream out = new FileOutputStream(file, resume)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        throw new IOException("下载已取消");
                    }
                    out.write(buffer, 0, len);
                    count += len;
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = count;
                        long millis = Math.max(1, System.currentTimeMillis() - start);
                        final long speed = (count - rangeSize) * 1000 / millis;
                        Worker.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!request.isCanceled()) {
                                    listener.onProgress(what, progress, fileCount, speed);
                                }
                            }
                        });
                    }
                }
            }
            Worker.post(new Runnable() {
                @Override
                public void run() {
                    if (request.isCanceled()) {
                        listener.onCancel(what);
                    } else {
                        listener.onFinish(what, file.getAbsolutePath());
                    }
                }
            });
        } catch (Exception e) {
            final Exception error = BasicRequest.toError(e);
            Worker.post(new Runnable() {
                @Override
                public void run() {
                    if (request.isCanceled()) {
                        listener.onCancel(what);
                    } else {
                        listener.onDownloadError(what, error);
                        listener.onFinish(what, null);
                    }
                }
            });
        } finally {
            request.disconnect();
        }
    }
}
