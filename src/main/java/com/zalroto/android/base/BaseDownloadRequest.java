/*
 * Runs file downloads through a NoHttp download queue and drives the caller's loading UI around
 * them. download records url_type, cancels the last request when cancel is set, shows loading,
 * then queues a GET download keyed by url_type. The nested listener notes any error and toasts it,
 * and onFinish hides loading and passes the error to the view.
 */
package com.zalroto.android.base;

import android.content.Context;
import android.os.Bundle;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ToastUtil;

import org.json.JSONObject;

public class BaseDownloadRequest extends BaseRequest {

    protected DownloadRequest request;
    protected DownloadQueue downloadQueue;

    public BaseDownloadRequest(IBaseView view) {
        super(view);
    }

    public BaseDownloadRequest(IBaseView view, boolean show_error) {
        super(view, show_error);
    }

    public BaseDownloadRequest(IBaseView view, boolean show_error, boolean cancel) {
        super(view, show_error, cancel);
    }

    @Override
    protected void init() {
        // Each instance gets its own download queue, and load_type -1 is what the view receives in
        // its loading calls.
        downloadQueue = NoHttp.newDownloadQueue();
        create_queue = false;
        load_type = -1;
    }

    public void download(int url_type,String url, String file_folder, String filename, DownloadPresenterListener listener) {
        // Defaults isDeleteOld to true.
        download(url_type,url, file_folder, filename, listener, true);
    }

    public void download(int url_type,String url, String file_folder, String filename, DownloadPresenterListener listener,
                         boolean isDeleteOld) {
        this.url_type = url_type;
        // Only the most recently created request is held, so only that one can be cancelled here.
        if (cancel && request != null)
            request.cancel();
        // Loading is shown only while the context exists and is not finishing.
        if (view.getContext() != null && !view.getContext().isFinishing())
            view.showLoadingUI(this.url_type, load_type);
        request = NoHttp.createDownloadRequest(url, RequestMethod.GET, file_folder, filename, false, isDeleteOld);
        // url_type is queued as the "what" value, so listener callbacks get the same id that
        // showLoadingUI received.
        downloadQueue.add(url_type, request, listener);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type, int load_type, Bundle extras) {

    }

    public static abstract class DownloadPresenterListener implements DownloadListener {

        private String TAG = CommonUtils.getTag(this);
        /**
         * Set in onDownloadError and read in onFinish to decide success and whether to report.
         */
        boolean error = false;
        private BaseRequest.IBaseView view;
        String error_msg;
        private int load_type = -1;

        public DownloadPresenterListener(IBaseView view) {
            this.view = view;
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            error = true;
            error_msg = onCheckError(exception);
            // The check result gets a "download error" prefix before the toast.
            error_msg = "下载错误：" + error_msg;
            showError(view.getContext(), error_msg);
        }

        protected void showError(Context context, String error) {
            if (context != null)
                ToastUtil.show(context, error);
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            // Loading is hidden first, with success as !error, and onError follows only after a
            // failure.
            view.hideLoadingUI(what,load_type,!error);
            if(error){
                view.onError(what,load_type,error_msg);
            }
        }

        @Override
        public void onCancel(int what) {

        }
    }

}
