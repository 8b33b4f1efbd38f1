// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): a download to a file.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

import java.io.File;

/**
 * 把响应体保存到 fileFolder/fileName。由 NoHttp.createDownloadRequest 创建。
 */
public class DownloadRequest extends BasicRequest {

    private final String fileFolder;
    private final String fileName;
    private final boolean range;
    private final boolean deleteOld;

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String fileName,
                           boolean range, boolean deleteOld) {
        super(url, requestMethod);
        this.fileFolder = fileFolder;
        if (fileName == null || fileName.length() == 0) {
            String path = url == null ? "" : url.split("[?#]")[0];
            fileName = path.substring(path.lastIndexOf('/') + 1);
            if (fileName.length() == 0) {
                fileName = "download";
            }
        }
        this.fileName = fileName;
        this.range = range;
        this.deleteOld = deleteOld;
    }

    File getFile() {
        return new File(fileFolder, fileName);
    }

    boolean isRange() {
        return range;
    }

    boolean isDeleteOld() {
        return deleteOld;
    }
}
