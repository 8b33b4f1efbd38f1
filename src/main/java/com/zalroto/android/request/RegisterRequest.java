/*
 * Reads a registration response, parses the user entry into a UserInfoBean through ParserUtils,
 * and passes it with the success flag and message to the view's register callback.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.utils.ParserUtils;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {
    public RegisterRequest( IRegisterView view, boolean show_error) {
        super(view, show_error);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type ,int load_top , Bundle b) {
        log(jsonObject.toString());
        // Success depends only on code being 0, and an absent code also reads as 0 and therefore
        // as success.
        boolean success = jsonObject.optInt("code")==0;
        String msg = jsonObject.optString("message");
        UserInfoBean user = ParserUtils.parseObject(jsonObject, UserInfoBean.class, "user", "data");
        ((IRegisterView)view).onSuccessRegister(url_type,load_top,success,msg,user);
    }

    public interface IRegisterView extends IBaseView {
        void onSuccessRegister(int url_type,int load_top,boolean success, String msg,UserInfoBean user);
    }
}
