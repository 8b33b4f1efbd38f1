/*
 * Uploads one or more local files as a multipart POST, using the request queue, view callbacks and
 * onSuccess hook inherited from BaseRequest. post takes the URL and form fields from the view and
 * adds a Bearer header when logged in. Each file that exists is attached under its key with its
 * own progress listener. Non-document files of 1 MiB or more are re-encoded through ImageViewTool
 * before they are attached. An empty list, or a list in which no file exists, ends in view.onError
 * without sending; response handling works as in BaseRequest but without cookie capture or login
 * handling.
 */
package com.zalroto.android.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.OnUploadListener;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageViewTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseUpDownloadRequest extends BaseRequest {
    public BaseUpDownloadRequest(IBaseView view) {
        super(view);
    }

    public BaseUpDownloadRequest(IBaseView view, boolean show_error) {
        super(view, show_error);
    }

    public BaseUpDownloadRequest(IBaseView view, boolean show_error, boolean cancel) {
        super(view, show_error, cancel);
    }

    /**
     * Wraps a single upload into a one-element list and delegates.
     */
    public void post(int url_type, final int load_type, Bundle bundle,
                     UploadFileWrap upload
    ) {
        List<UploadFileWrap> uploadFileWraps = new ArrayList<>();
        uploadFileWraps.add(upload);
        post(url_type, load_type, bundle, uploadFileWraps);
    }

    public void post(int url_type, final int load_type, final Bundle bundle,
                     List<UploadFileWrap> uploadFileWraps
    ) {
        if (view.getContext() == null || view.getContext().isFinishing()) {
        } else {
            view.showLoadingUI(url_type, load_type);
        }
        String error_empty = "没有文件要上传？";
        // The loading UI may already be showing, so it is hidden before reporting that there is
        // nothing to upload.
        if (CommonUtils.isEmpty(uploadFileWraps)) {
            view.hideLoadingUI(url_type, load_type, false);
            view.onError(url_type, load_type, error_empty);
            return;
        }

        String url = view.getUrl(url_type);
        Map<String, String> params = view.getParams(url_type, load_type, bundle);
        if (params == null)
            params = new HashMap<>();

        // Unlike reqData, this neither cancels the previous request nor updates the stored
        // url_type, load_type or bundle used by reqDataReTry.
        request = new JSONObejctRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        // Parameters become multipart form fields; subId is not added here.
        if (params != null && params.size() > 0) {
            request.set(params);
        }
        CommonUtils.log("params url = " + url, TAG);

        UserInfoBean user = LLApplication.getUser_2();
        if (LLApplication.getInstance().isLogin()) {
            if (user != null) {
                request.addHeader("Authorization", "Bearer " + LLApplication.getInstance().getUserToken());
                log("Authorization==Bearer " + LLApplication.getInstance().getUserToken());
            }
        }

        boolean has_file = false;
        // Paths that do not exist are skipped without error; only when every path is missing does
        // the call fail below.
        for (UploadFileWrap upload : uploadFileWraps) {
            File file = new File(upload.path);
            if (file.exists()) {
                // The threshold is 1024 * 1024 = 1,048,576 bytes; for example, a 2 MB .jpg is
                // re-encoded while a 2 MB .pdf is sent as is. If re-encoding throws IOException,
                // the original file is sent.
                if (file.length() >= 1024 * 1024 && isNotWordFile(upload.path)) {  //文件加载限制
                    try {
                        Bitmap btp = ImageViewTool.getimage(upload.path);
                        String new_path = ImageViewTool.bitmapToPath(btp, upload.path);
                        file = new File(new_path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                has_file = true;
                BasicBinary binary = new FileBinary(file);
                // upload.what identifies this file in its listener's progress callbacks.
                binary.setUploadListener(upload.what, upload.onUploadListener);
                request.add(upload.key, binary);

            }
        }
        if(!has_file){
            error_empty = "找不到要上传文件";
            view.hideLoadingUI(url_type, load_type, false);
            view.onError(url_type, load_type, error_empty);
            return;
        }


        OnJsonResponse listener = new OnJsonResponse() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                JSONObject jsonObject = response.get();
                // Same error rule as BaseRequest: status >= 400 or an empty parsed body means
                // failure.
                if (responseCode >= 400 || jsonObject == null || jsonObject.length() == 0) {
                    CommonUtils.log("responseCode = " + responseCode, TAG);
                    String error = "服务器错误" + "";
                    showError(view.getContext(), error);
                    view.hideLoadingUI(url_type, load_type, false);
                    view.onError(url_type, load_type, error);
                } else {
                    //如果fragment没有添加到activity上，就不用更新界面了！
                    if (!(view instanceof BaseFragment)) {
                        if (view.getContext() == null || view.getContext().isFinishing()) {
                            return;
                        }
                    }
                    view.hideLoadingUI(url_type, load_type, true);
                    onSuccess(jsonObject, url_type, load_type, bundle);

                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Exception exception = response.getException();

                CommonUtils.log(exception.getMessage(), TAG);
                String error = onCheckError(exception);
                showError(view.getContext(), error);
                view.hideLoadingUI(url_type, load_type, false);
                view.onError(url_type, load_type, error);

            }
        };


        requestQueue.add(url_type, request, listener);
    }

    /**
     * Returns false only for paths ending in ".doc", ".docx" or ".pdf", compared case-sensitively,
     * so ".PDF" counts as a non-document; a null path returns true.
     */
    private boolean isNotWordFile(String path) {
        if (path == null) {
            return true;
        }

        if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".pdf")) {
            return false;
        }

        return true;
    }

    /**
     * Describes one file to upload; post reads the public fields directly: path to locate the
     * file, key as the form field name, and what with onUploadListener for progress.
     */
    public static class UploadFileWrap {
        public int getWhat() {
            return what;
        }

        public void setWhat(int what) {
            this.what = what;
        }

        public int what;
        public String path;
        public String key;
        public OnUploadListener onUploadListener;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public OnUploadListener getOnUploadListener() {
            return onUploadListener;
        }

        public void setOnUploadListener(OnUploadListener onUploadListener) {
            this.onUploadListener = onUploadListener;
        }
    }

    /**
     * Adapter with empty bodies for every upload callback, so callers override only the ones they
     * need.
     */
    public static abstract class UploadListener implements OnUploadListener {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onCancel(int what) {

        }

        @Override
        public void onProgress(int what, int progress) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onError(int what, Exception exception) {

        }


    }


}
