/*
 * Reduces a response to a success flag and a message and hands them to the view's result callback,
 * ignoring any data payload.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;

import org.json.JSONObject;

public class GetResultRequest extends BaseRequest {

    public GetResultRequest( IGetResultView view, boolean show_error) {
        super(view, show_error);
    }


    @Override
    protected void onSuccess( JSONObject jsonObject, int url_type ,int load_top ,Bundle b) {
        log(jsonObject.toString());
        boolean success = false;
        // status wins over code, and code 0 means success, so {"code":3} yields false; with
        // neither key success stays false.
        if (jsonObject.has("status")) {
            success = jsonObject.optBoolean("status");
        } else if (jsonObject.has("code")) {
            if( jsonObject.optInt("code")==0){
                success = true;
            }else{
                success = false;
            }
        }
        String msg = jsonObject.optString("message");
        ((IGetResultView)view).onSuccessGetResult(url_type,load_top, success, msg);
    }

    public interface IGetResultView extends IBaseView {
        void onSuccessGetResult(int url_type,int load_top, boolean success, String msg);
    }
}
