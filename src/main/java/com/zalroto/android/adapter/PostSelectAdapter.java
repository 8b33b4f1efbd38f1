/*
 * Shows chosen post entries as rows with a delete icon. Tapping the icon passes the row's bound
 * position to the listener set through setListener.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class PostSelectAdapter extends BaseAdapter<DictPostBean> {
    /**
     * Read at bind time, so it must be set before rows are bound for their icons to respond.
     */
    private IItemPositionListener listener;

    public void setListener(IItemPositionListener listener) {
        this.listener = listener;
    }

    public PostSelectAdapter(Activity context, List<DictPostBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_select_del, parent));
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_name;
        ImageView img_del;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            img_del = (ImageView) fv(R.id.iv_select_del, itemView);
            tv_name = (TextView) fv(R.id.tv_name, itemView);
        }

        @Override
        public void onBindData(DictPostBean model, int position) {
            setText(tv_name, model.getName());
            // With no listener, no click handler is attached in this bind, and a recycled row
            // keeps the handler it had before.
            if (listener != null) {
                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured when the row was bound, so it is correct
                        // only until the list changes without a rebind.
                        listener.onClickPosition(position);
                    }
                });
            }
        }
    }
}
