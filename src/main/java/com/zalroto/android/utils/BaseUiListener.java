/*
 * Receives the outcome of a Tencent SDK share and reports success, error or cancel with a toast
 * and a log line.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
   private final Context context;

    public BaseUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object o) {
        // The result object is only logged; every completion counts as success.
        Log.i("tag","BaseUiListener ----- o  = " + o);
        CommonUtils.toast(context,"分享成功");
    }
    @Override
    public void onError(UiError e) {
        CommonUtils.toast(context,"分享失败");
        Log.i("tag","BaseUiListener ----- e  = " + e);
    }
    @Override
    public void onCancel() {
        CommonUtils.toast(context,"取消分享");
        Log.i("tag","BaseUiListener ----- onCancel");
    }

}
