/*
 * Binds message entries to rows that show an avatar, the sender's user name as the title, the
 * content and the time.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.MessageBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter<MessageBean>{

    public MessageAdapter(Activity context, List<MessageBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_message,parent));
    }

    class ViewHoler extends BaseViewHolder{

        ImageView iv_mess_logo;
        TextView tv_mess_title,tv_mess_content,tv_mess_time;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            // Views are looked up with the single-argument fv, unlike the sibling adapters that
            // also pass itemView.
            iv_mess_logo = (ImageView) fv(R.id.iv_mess_logo);
            tv_mess_title = (TextView) fv(R.id.tv_mess_title);
            tv_mess_content = (TextView) fv(R.id.tv_mess_content);
            tv_mess_time = (TextView) fv(R.id.tv_mess_time);
        }

        @Override
        public void onBindData(MessageBean model, int position) {

            // Time and content are shown as given, and the title line shows the sender's user name
            // rather than a subject.
            tv_mess_time.setText(model.getTime());
            tv_mess_content.setText(model.getContent());
            tv_mess_title.setText(model.getUserName());
            // The avatar loads from its URL, with R.drawable.user_dh passed to loadImage as the
            // resource.
            loadImage(iv_mess_logo,model.getAvatar(),R.drawable.user_dh);
        }
    }
}
