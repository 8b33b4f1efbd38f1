/*
 * Lists resumes as checkboxes that allow a single selection: the public index field holds the one
 * checked position, or -1 when none is checked. Binding compares each row's position with index. A
 * user toggle rewrites index and reports the row through onSubscribe, and a separate edit button
 * reports the row through onHearImgeviewClick.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ResumeCheckItemAdapter extends BaseAdapter<ResumeBean> {

    /**
     * -1 means no resume is selected; any other value is an adapter position.
     */
    public int index = -1;
    private IOnSubscribeBtnListener listener;

    public ResumeCheckItemAdapter(Activity context, List<ResumeBean> datas) {
        super(context, datas);
    }


    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }


    @Override
    public BaseAdapter<ResumeBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_resume_check, parent));
    }

    class ViewHoler extends BaseViewHolder {

        CheckBox rb_radio_button;
        TextView tv_edit;
        TextView tv_radio_text;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rb_radio_button = fv(R.id.rb_radio_button);
            tv_edit = fv(R.id.tv_edit);
        }

        @Override
        public void onBindData(ResumeBean model, final int position) {

            rb_radio_button.setText(model.getResumeName());
            // Detaching the old handler first keeps the setChecked call below from firing it,
            // which would rewrite index and report a toggle the user never made.
            rb_radio_button.setOnCheckedChangeListener(null);
            rb_radio_button.setChecked(position == index);//根据位置记录进行比较
            rb_radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Because a valid index is cleared before the new state is applied, checking row 2
                // while row 0 was chosen leaves index = 2, and unchecking row 2 leaves -1. Other
                // rows are not rebound here, so their boxes reflect the new index only when they
                // are next bound. The listener hears about both checks and unchecks.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //如果该索引小于列表最大条目数
                    if (index > -1 && index < getItemCount()) {
                        //把前一个记录的索引取消
                        index = -1;
                    }
                    //点击的位置是下面的新索引
                    if (isChecked) { //选择
                        index = position;
                    } else {
                        if (index == position) {
                            index = -1;
                        }
                    }
                    if (listener != null) {
                        listener.onSubscribe(position);
                    }
                }
            });

            // The edit click is wired only if a listener was set before this row was bound;
            // setting one later affects only rows bound afterwards.
            if (listener != null) {
                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHearImgeviewClick(position);
                    }
                });
            }

        }
    }
}
