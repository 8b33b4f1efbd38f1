/*
 * Downloads the "url" attachment into the app's cache folder and offers it to other apps. onCreate
 * takes fileName from the url and sets it as the title, binds views through the overridable
 * initView and starts the download. The download listener shows progress in the loading text; on
 * success it stores file and calls showFile. The open button builds a FileProvider content Uri
 * with a MIME type taken from the extension, and tapping the error picture starts the download
 * again. getLayoutId, initView and showFile are the steps PdfActivity overrides, while the
 * IBaseView methods give the request its url and drive the loading layer.
 */
package com.zalroto.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.yolanda.nohttp.Headers;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseDownloadRequest;
import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.utils.ProviderUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 附件（doc、xls 等 app 自己显示不了的文件）："url" 下载到缓存目录，显示文件名和大小，
 * 点按钮交给手机里能打开它的应用。PdfActivity 在此基础上把 pdf 逐页显示出来。
 */
public class FileReaderActivity extends BaseActionbarActivity implements BaseRequest.IBaseView {

    /**
     * Request id passed to download and handed back in each listener callback.
     */
    private static final int URL_DOWNLOAD = 1;

    private String url;
    /**
     * url 最后一段，如 ".../enclosure/cv.docx?x=1" 为 "cv.docx"
     */
    protected String fileName;
    /**
     * 下载好的文件，下载完之前为 null
     */
    private File file;
    private BaseDownloadRequest downloadRequest;

    private View ll_file;
    private TextView tv_file_name;
    private TextView tv_file_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getLayoutId so that a subclass layout is inflated before initBarView,
        // initLoadingView and initView look up views in it.
        setContentView(getLayoutId());
        initBarView();
        initLoadingView();
        url = getIntent().getStringExtra("url");
        // fileName is needed before the download, both as the title and as the name the file is
        // saved under.
        fileName = getFileName(url);
        setActionBarTitle(fileName);
        initView();
        download();
    }

    protected int getLayoutId() {
        return R.layout.activity_file_reader;
    }

    protected void initView() {
        ll_file = fv(R.id.ll_file);
        tv_file_name = fv(R.id.tv_file_name);
        tv_file_size = fv(R.id.tv_file_size);
        setOnClickListener(fv(R.id.tv_open_file));
    }

    /**
     * 文件下载好了
     */
    protected void showFile(File file) {
        setViewVisible(ll_file, true);
        setText(tv_file_name, fileName);
        // Formats the downloaded byte count as a readable size in the device's locale.
        setText(tv_file_size, Formatter.formatFileSize(this, file.length()));
    }

    private static String getFileName(String url) {
        String name = "";
        if (url != null) {
            // Example: ".../enclosure/cv%20a.docx?x=1" is cut at '?' to
            // ".../enclosure/cv%20a.docx", the last segment is "cv%20a.docx", and decoding gives
            // "cv a.docx"; a null url, or one ending in '/', gives "附件".
            String path = url.split("[?#]")[0];
            name = Uri.decode(path.substring(path.lastIndexOf('/') + 1));
        }
        return name.length() > 0 ? name : "附件";
    }

    private void download() {
        // With no address, no request is made; the toast and DATA_NULL are the only feedback.
        if (isEmpty(url)) {
            toast("附件地址为空");
            DATA_NULL();
            return;
        }
        // One request object is created and then reused for every retry from the error picture.
        if (downloadRequest == null) {
            downloadRequest = new BaseDownloadRequest(this);
        }
        // Every download goes to cache/download under the same fileName, so a retry writes to the
        // same path.
        File folder = new File(getCacheDir(), "download");
        downloadRequest.download(URL_DOWNLOAD, url, folder.getAbsolutePath(), fileName,
                new BaseDownloadRequest.DownloadPresenterListener(this) {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                        super.onStart(what, isResume, rangeSize, responseHeaders, allCount);
                        setText(tv_load_tip, "正在下载...");
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed) {
                        // Only the loading text changes here, for example "正在下载 45%".
                        setText(tv_load_tip, "正在下载 " + progress + "%");
                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        super.onFinish(what, filePath);
                        // 出错时 filePath 为 null，出错页已由 onError 显示
                        if (filePath != null && !isFinishing()) {
                            file = new File(filePath);
                            showFile(file);
                        }
                    }
                });
    }

    /**
     * 交给能打开该类型文件的应用
     */
    private void openWithOtherApp() {
        // Does nothing until a download has finished and the file is still there.
        if (file == null || !file.exists()) return;
        // 例："cv.docx" 为 application/vnd.openxmlformats-officedocument.wordprocessingml.document
        String name = file.getName();
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // A content Uri from the app's FileProvider stands in for the file's path, and the read
        // grant added below lets the other app open the cached file.
        Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, isEmpty(type) ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("没有可以打开该文件的应用");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_open_file:
                openWithOtherApp();
                break;
            case R.id.img_load_tip:
                //重新下载
                download();
                break;
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        // The error picture replaces the loading one before the base class shows the error layer.
        if (img_load_tip != null) {
            img_load_tip.setImageResource(R.drawable.net_error);
        }
        super.onError(url_type, load_type, error);
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // The download sends no parameters.
        return null;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public String getUrl(int url_type) {
        // Every request type downloads the opening url.
        return url;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        LOADING();
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // On failure the loading layer stays up, so the error picture from onError remains visible
        // and can be tapped to retry.
        if (success) setViewVisible(rl_load, false);
    }
}
