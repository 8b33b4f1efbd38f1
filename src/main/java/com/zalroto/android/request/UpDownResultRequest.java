/*
 * Interprets an upload or download response and reduces its payload to one url string. That string
 * is a filePath string inside a data object, the whole data object as text, or a plain data
 * string. Success follows the same code-before-status rule as the array request, and the result
 * goes to the view's up/down callback.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.utils.ParserUtils;

import org.json.JSONObject;

public class UpDownResultRequest extends BaseUpDownloadRequest {
    public UpDownResultRequest(IUpDownResultView view, boolean show_error) {
        super(view, show_error);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type, int load_type, Bundle bundle) {
        log(jsonObject.toString());
        boolean success = false;
        if (jsonObject.has("code") && !jsonObject.isNull("code")) {
            if (jsonObject.optInt("code") == 0)
                success = true;
            else
                success = false;
        } else if (jsonObject.has("status"))
            success = jsonObject.optBoolean("status");
        String msg = jsonObject.optString("message");
        String url = "";
        try {
            if (jsonObject.has("data")) {
                // {"data":{"filePath":"a.jpg"}} gives "a.jpg", while {"data":{"id":1}} gives the
                // text {"id":1}; any other data type, or no data, leaves url empty.
                if(jsonObject.get("data") instanceof JSONObject){
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    if (jsonObjectData.has("filePath") && jsonObjectData.get("filePath") instanceof String) {
                        url = ParserUtils.getJsonStringValue(jsonObject, "filePath", "data");
                    } else {
                        url = jsonObjectData.toString();
                    }
                }else if(jsonObject.get("data") instanceof String){
                    url = ParserUtils.getJsonStringValue(jsonObject, "data");
                }
            }
        } catch (Exception e) {
            // An error while reading data leaves url at whatever it held, which is empty unless a
            // branch had already set it, and the view is still notified afterwards.
            e.printStackTrace();
        }
        ((IUpDownResultView) view).onSuccessUpDownResult(url_type, load_type, success, msg, url);
    }

    public interface IUpDownResultView extends IBaseView {
        void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url);
    }
}
