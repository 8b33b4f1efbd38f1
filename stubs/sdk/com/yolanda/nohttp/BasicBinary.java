// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): the upload part with its
// progress reporting.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * 按块写出内容；进度变化、开始、结束、出错、取消都投递到主线程的 OnUploadListener。
 */
public abstract class BasicBinary implements Binary {

    private final String fileName;
    private final String mimeType;
    private int what;
    private OnUploadListener listener;
    private volatile boolean canceled;

    protected BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    protected abstract InputStream openInputStream() throws IOException;

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public void onWriteBinary(OutputStream out) throws IOException {
        if (canceled) {
            notifyCancel();
            throw new InterruptedIOException("上传已取消");
        }
        final OnUploadListener l = listener;
        final int w = what;
        if (l != null) {
            Worker.post(new Runnable() {
                @Override
                public void run() {
                    l.onStart(w);
                }
            });
        }
        long total = getLength();
        long written = 0;
        int lastProgress = 0;
        try (InputStream in = openInputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (canceled) {
                    notifyCancel();
                    throw new InterruptedIOException("上传已取消");
                }
                out.write(buffer, 0, len);
                written += len;
                final int progress = total > 0 ? (int) (written * 100 / total) : 0;
                if (progress != lastProgress && l != null) {
                    lastProgress = progress;
                    Worker.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onProgress(w, progress);
                        }
                    });
                }
            }
        } catch (final IOException e) {
            if (!canceled && l != null) {
                Worker.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onError(w, e);
                    }
                });
            }
            throw e;
        }
        if (l != null) {
            final boolean reportFull = lastProgress != 100;
            Worker.post(new Runnable() {
                @Override
                public void run() {
                    if (reportFull) {
                        l.onProgress(w, 100);
                    }
                    l.onFinish(w);
                }
            });
        }
    }

    private void notifyCancel() {
        final OnUploadListener l = listener;
        final int w = what;
        if (l != null) {
            Worker.post(new Runnable() {
                @Override
                public void run() {
                    l.onCancel(w);
                }
            });
        }
    }
}
