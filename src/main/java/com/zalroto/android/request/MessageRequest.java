/*
 * Turns a paged message response into a list of MessageBean items and a page count, both read
 * through ParserUtils. It delivers them to the view together with the success flag and message.
 */
package com.zalroto.android.request;

import android.os.Bundle;

import com.zalroto.android.base.BaseRequest;
import com.zalroto.android.bean.MessageBean;
import com.zalroto.android.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class MessageRequest extends BaseRequest {
    public MessageRequest( IMessageView view, boolean show_error) {
        super(view, show_error);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type ,int load_top , Bundle b) {
        log(jsonObject.toString());
        // Only code decides success, and a missing code gives optInt's default of 0, so a response
        // without code counts as successful.
        boolean success = jsonObject.optInt("code")==0;
        String msg = jsonObject.optString("message");
        List<MessageBean> list = ParserUtils.parseArray(jsonObject,MessageBean.class,"list","data");
        int pages = ParserUtils.getJsonintValue(jsonObject,"pages","data");
        ((IMessageView)view).onSuccessMessage(url_type,load_top,success,msg,list,pages);
    }
    public interface IMessageView extends IBaseView {
        void onSuccessMessage(int url_type,int load_top,boolean success, String msg, List<MessageBean> list,int pages);
    }
}
