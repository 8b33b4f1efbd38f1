/*
 * Reports whether a pay order call succeeded, together with the server message, to the
 * IPayOrderView given at construction.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;

import org.json.JSONObject;

public class PayOrderRequest extends BaseRequest {

    public interface IPayOrderView extends IBaseView {
        void onSuccessPayOrder(int urlType, int type, boolean success, String msg);
    }


    public PayOrderRequest(IPayOrderView view, boolean isShowToastErrorMsg) {
        super(view, isShowToastErrorMsg);
    }

    @Override
    protected void onSuccess(JSONObject object, int urlType, int type, Bundle data) {
            log(object.toString());
            // optInt returns 0 for a missing code, so a response without code counts as success.
            boolean success = object.optInt("code") == 0;
            String msg = object.optString("message");
            ((IPayOrderView)view).onSuccessPayOrder(urlType, type, success, msg);

    }

}
