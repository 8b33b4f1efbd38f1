/*
 * Parses a user info response and passes success, message and the parsed UserInfoBean to the
 * IUserInfoView given at construction.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.utils.ParserUtils;

import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest {

    public interface IUserInfoView extends IBaseView {
        void onSuccessUserInfo(int urlType, int type, boolean success, String msg, UserInfoBean userInfoBean);
    }


    public UserInfoRequest(IUserInfoView view, boolean isShowToastErrorMsg) {
        super(view, isShowToastErrorMsg);
    }

    @Override
    protected void onSuccess(JSONObject object, int urlType, int type, Bundle data) {
            log(object.toString());
            // Success means code 0; the message comes from "message" either way.
            boolean success = object.optInt("code") == 0;
            String msg = object.optString("message");
            // Parsed from the "data" object and passed to the view even when success is false.
            UserInfoBean userInfoBean = ParserUtils.parseObject(object, UserInfoBean.class, "data");
            ((IUserInfoView)view).onSuccessUserInfo(urlType, type, success, msg, userInfoBean);

    }

}
