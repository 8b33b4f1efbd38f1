/*
 * Shows a plain text list of DictPostBean names, one TextView per row. The row layout is scaled by
 * AutoUtils when each holder is created.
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

public class SelectListItemAdapter extends BaseAdapter<DictPostBean> {

    public SelectListItemAdapter(Activity context, List<DictPostBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_text, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_item_name;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_item_name = fv(R.id.tv_item_name, itemView);

        }

        @Override
        public void onBindData(final DictPostBean model, final int position) {
            // The name is written directly, without the setText helper the other adapters use.
            tv_item_name.setText(model.getName());
        }
    }
}
