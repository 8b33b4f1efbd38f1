/*
 * Reads a payment response through ParserUtils, taking pay_info both as a PayBean and as a string.
 * It passes both, with the success flag and message, to the view's recharge callback.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.utils.ParserUtils;

import org.json.JSONObject;

public class RechargeRequest extends BaseRequest {
    public RechargeRequest( IRechargeView view, boolean show_error) {
        super(view, show_error);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type ,int load_top , Bundle b) {
        log(jsonObject.toString());
        // A response with no code field counts as success because optInt falls back to 0.
        boolean success = jsonObject.optInt("code")==0;
        String msg = jsonObject.optString("message");
        PayBean weixin = ParserUtils.parseObject(jsonObject, PayBean.class, "pay_info", "data");
        // The same pay_info entry is read a second time so the view can use either the parsed bean
        // or the raw text.
        String pay_info = ParserUtils.getJsonStringValue(jsonObject,"pay_info","data");
        ((IRechargeView)view).onSuccessRecharge(url_type,load_top,success,msg,weixin,pay_info);
    }

    public interface IRechargeView extends IBaseView {
        void onSuccessRecharge(int url_type,int load_top, boolean success, String msg, PayBean weixin, String pay_info);
    }
}
