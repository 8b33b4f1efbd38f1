/*
 * Shows area names as tappable text buttons, drawing one row as selected when its position equals
 * index and sending taps to the listener as onCheck(position). The host moves the selection with
 * setIndex.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AreaCityAdapter extends BaseAdapter<AreaBean> {


    private IOnClassifyClikeListener listener;
    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int index = -1;

    public AreaCityAdapter(Activity context, List<AreaBean> datas) {
        super(context, datas);
    }

    /**
     * Repaints the whole list only when the index actually changes. Setting the same index again
     * does nothing.
     */
    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }


    public IOnClassifyClikeListener getListener() {
        return listener;
    }

    public void setListener(IOnClassifyClikeListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_classify_text, parent));
    }

    class ViewHoler extends BaseViewHolder {


        TextView bt_yuyue;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            bt_yuyue = fv(R.id.bt_yuyue, itemView);
        }

        @Override
        public void onBindData(AreaBean data, int position) {

            // The selected row calls setViewSelect with true, and every other row calls the
            // one-argument form. Because views are recycled, each row must be set one way or the
            // other on every bind.
            if (index == position) {
                setViewSelect(bt_yuyue, true);
            } else {
                setViewSelect(bt_yuyue);
            }
            setText(bt_yuyue, data.getName());

            // The click handler captures the position at bind time and is attached only when a
            // listener is already set.
            if (listener != null) {
                bt_yuyue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCheck(position);
                    }
                });
            }
        }
    }
}
