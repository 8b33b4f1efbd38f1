/*
 * Interprets a JSON response whose payload should be an array. It takes a success flag from either
 * a numeric code or a boolean status, reads the message and extracts data only when it is a JSON
 * array. It then passes all of these, with the caller's url_type and load_top, to the view's array
 * callback.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonArrayRequest extends BaseRequest {
    public CommonArrayRequest(ICommonArrayView view, boolean show_error) {
        super(view, show_error);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
        log("url==" + getUrl());
        log(jsonObject.toString());
        boolean success = false;
        // A non-null code takes precedence over status, and code 0 means success, so
        // {"code":0,"status":false} yields true; with neither key success stays false.
        if (jsonObject.has("code") && !jsonObject.isNull("code")) {
            if (jsonObject.optInt("code") == 0) {
                success = true;
            } else {
                success = false;
            }
        } else if (jsonObject.has("status")) {
            success = jsonObject.optBoolean("status");
        }
        String msg = jsonObject.optString("message");
        JSONArray json = null;
        try {
            // json stays null when data is missing or is not an array, and the view receives that
            // null.
            if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                json = jsonObject.getJSONArray("data");
            }
            ((ICommonArrayView) view).onSuccessArrayCommon(url_type, load_top, success, msg, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface ICommonArrayView extends IBaseView {
        void onSuccessArrayCommon(int url_type, int load_top, boolean success, String msg, JSONArray json);
    }
}
