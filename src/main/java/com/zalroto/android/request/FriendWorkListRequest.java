/*
 * Parses a friend work list response and hands success, message, items and page count to the view
 * implementing IFriendListView, whether or not the call succeeded.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.bean.FriendWorkBean;
import com.zalroto.android.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class FriendWorkListRequest extends BaseRequest {

    public interface IFriendListView extends IBaseView {
        void onSuccessFriendList(int urlType, int type, boolean success, String msg, List<FriendWorkBean> list,int pages);
    }


    public FriendWorkListRequest(IFriendListView view, boolean isShowToastErrorMsg) {
        super(view, isShowToastErrorMsg);
    }


    @Override
    protected void onSuccess(JSONObject object, int urlType, int type, Bundle data) {
            log(object.toString());
            // Success means code 0; org.json optInt also gives 0 when code is absent.
            boolean success = object.optInt("code") == 0;
            String msg = object.optString("message");
            // Both the items and the page count are read from inside the "data" object.
            List<FriendWorkBean> list = ParserUtils.parseArray(object, FriendWorkBean.class, "list","data");
            int pages = ParserUtils.getJsonintValue(object, "pages","data");
            ((IFriendListView)view).onSuccessFriendList(urlType, type, success, msg, list,pages);

    }
}
