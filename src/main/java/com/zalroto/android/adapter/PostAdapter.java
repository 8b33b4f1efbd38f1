/*
 * Binds post dictionary entries to text rows with a single selection. index holds the selected
 * position, and each row marks itself selected when its position equals it.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class PostAdapter extends BaseAdapter<DictPostBean> {
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int index = -1 ;

    public PostAdapter(Activity context, List<DictPostBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_text, parent));
    }

    /**
     * Refreshes the whole list only when the selection actually changes, so calling again with the
     * same value does nothing.
     */
    public void setIndex(int index){
        if (this.index!=index){
            this.index = index;
            notifyDataSetChanged();
        }
    }

    class ViewHoler extends BaseViewHolder {
        TextView  tv_name;
        View    rl_text_item;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_text_item =fv(R.id.rl_text_item,itemView);
            tv_name = (TextView) fv(R.id.tv_item_name, itemView);
        }

        @Override
        public void onBindData(DictPostBean model, int position) {
            setText(tv_name, model.getName());
            // Set on every bind, so a recycled row drops any earlier selected state.
            rl_text_item.setSelected(position == index);
        }
    }
}
