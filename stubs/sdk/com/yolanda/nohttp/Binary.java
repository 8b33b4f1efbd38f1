// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): a file part of a
// multipart request.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * multipart/form-data 请求里的一个文件。
 */
public interface Binary {

    String getFileName();

    String getMimeType();

    /**
     * 字节数
     */
    long getLength();

    void setUploadListener(int what, OnUploadListener listener);

    /**
     * 把内容写进请求体，同时报告上传进度
     */
    void onWriteBinary(OutputStream out) throws IOException;

    void cancel();
}
