/*
 * Interprets a JSON response and always turns its payload into an object. Success comes from
 * status or code and the message is read. data is used directly when it is an object; otherwise it
 * is wrapped under a "data" key before everything goes to the view's common callback.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;

import org.json.JSONObject;

public class CommonRequest extends BaseRequest {
    public CommonRequest(ICommonView view, boolean show_error) {
        super(view, show_error);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
        log("url==" + getUrl());
        log(jsonObject.toString());
        boolean success = false;
        // Unlike the array variant, status is checked before code, so {"status":false,"code":0}
        // yields false.
        if (jsonObject.has("status")) {
            success = jsonObject.optBoolean("status");
        } else if (jsonObject.has("code")) {
            if (jsonObject.optInt("code") == 0) {
                success = true;
            } else {
                success = false;
            }
        }
        String msg = jsonObject.optString("message");
        JSONObject json = new JSONObject();
        try {
            if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                json = jsonObject.getJSONObject("data");
            } else if (jsonObject.get("data") instanceof String) {
                json = new JSONObject();
                json.put("data", jsonObject.getString("data"));
            } else if (jsonObject.get("data") instanceof Integer) {
                json = new JSONObject();
                json.put("data", jsonObject.getInt("data"));
            } else {
                json = new JSONObject();
                json.put("data", jsonObject.get("data"));
            }
        } catch (Exception e) {
            // When data is absent, get throws on the next branch and this path leaves json as an
            // empty object, so the view never receives null.
            e.printStackTrace();
            try {
                json = new JSONObject("{}");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        ((ICommonView) view).onSuccessCommon(url_type, load_top, success, msg, json);
    }

    public interface ICommonView extends IBaseView {
        void onSuccessCommon(int url_type, int load_top, boolean success, String msg, JSONObject json);
    }
}
