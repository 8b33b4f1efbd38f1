// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): a file to upload.
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * 上传一个本地文件；类型按文件名猜，猜不出时为 application/octet-stream。
 */
public class FileBinary extends BasicBinary {

    private final File file;

    public FileBinary(File file) {
        super(file.getName(), guessMimeType(file.getName()));
        this.file = file;
    }

    private static String guessMimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    protected InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
