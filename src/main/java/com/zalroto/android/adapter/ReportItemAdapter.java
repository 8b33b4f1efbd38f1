/*
 * Lists report reasons as rows with a radio button and keeps the one chosen row as a position in
 * index. Each bind checks a button only when its position equals index. A click stores the new
 * position and redraws all rows, which clears the previously checked row.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ReportItemAdapter extends BaseAdapter<DictPostBean> {

    /**
     * Position of the chosen reason; -1 means no reason has been chosen.
     */
    private int index = -1;

    public ReportItemAdapter(Activity context, List<DictPostBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_report, parent));
    }

    public int getIndex() {
        return index;
    }

    /**
     * Setting the index from outside also redraws the list, so the checks match the new value.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_item_name;
        RadioButton rb_report;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_item_name = fv(R.id.tv_item_name, itemView);
            rb_report = fv(R.id.rb_report, itemView);
        }

        @Override
        public void onBindData(DictPostBean model, int position) {
            tv_item_name.setText(model.getName());
            rb_report.setChecked(index == position);
            rb_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only records the position; the redraw that follows moves the check
                    // mark.
                    index = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

}
