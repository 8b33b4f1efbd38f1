/*
 * Renders each reply to a comment as a single text line made of the nickname, a full-width colon
 * and the content, with the nickname part drawn in the app's text colour. The colour is read from
 * resources once in the constructor and reused for every bind.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vilyever.resource.Resource;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CommentItemBean;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RelpyMiniAdapter extends BaseAdapter<CommentItemBean> {

    private IOnClassifyClikeListener listener;
    /**
     * Placeholder only; the constructor replaces it with R.color.text_color before any row is
     * bound.
     */
    private int textColor333 = 0x333;

    public RelpyMiniAdapter(Activity context, List<CommentItemBean> datas) {
        super(context, datas);
        textColor333=Resource.getResources().getColor(R.color.text_color);
    }


    public IOnClassifyClikeListener getListener() {
        return listener;
    }

    public void setListener(IOnClassifyClikeListener listener) {
        this.listener = listener;
    }


    @Override
    public BaseAdapter<CommentItemBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_text, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView bt_yuyue;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            bt_yuyue = fv(R.id.bt_yuyue, itemView);
        }

        @Override
        public void onBindData(CommentItemBean data, final int position) {
            // The colon is appended between the two parts, so indexOf always finds one. If the
            // nickname itself contains a full-width colon, the coloured range stops at that first
            // occurrence.
            String name_comment=data.getReplyNickName()+"："+data.getContent();
            // color the nickname part before the colon
            Util_2.changeTextColor(bt_yuyue,name_comment,textColor333,0,name_comment.indexOf("："));

        }
    }

}
