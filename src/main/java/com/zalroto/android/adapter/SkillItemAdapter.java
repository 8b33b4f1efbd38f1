/*
 * Lists major skills using the work experience row layout, hiding its time and description views.
 * Each row shows the skill name and a mastery label looked up in Constants.skill_level. When a
 * listener is set, the edit icon reports the row position through onSubscribe; otherwise the icon
 * is made invisible. setSelectIndexa stores an index and triggers a full refresh when it changes.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.MajorSkillBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SkillItemAdapter extends BaseAdapter<MajorSkillBean> {
    private IOnSubscribeBtnListener listener;

    /**
     * Read at bind time, so set it before rows are bound for the edit icon to respond.
     */
    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    private int index = 0;

    public SkillItemAdapter(Activity context, List<MajorSkillBean> datas) {
        super(context, datas);
    }

    /**
     * Rebinds every row only when the value actually changes; calling it with the current index
     * does nothing.
     */
    public void setSelectIndexa(int index) {
        if(this.index != index){
            this.index = index;
            notifyDataSetChanged();
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_work_experience, parent));
    }

    class ViewHoler extends BaseViewHolder {
        ImageView img_status;
        TextView tv_time;
        TextView tv_company;
        TextView tv_job;
        TextView tv_job_desc;
        View iv_edit;
        View line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = (TextView) fv(R.id.tv_time, itemView);
            tv_company = (TextView) fv(R.id.tv_company, itemView);
            tv_job = (TextView) fv(R.id.tv_job, itemView);
            tv_job_desc = (TextView) fv(R.id.tv_job_desc, itemView);
            iv_edit = fv(R.id.iv_edit, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
            // Hidden once when the holder is created, because no bind path shows these views
            // again.
            tv_time.setVisibility(View.GONE);
            tv_job_desc.setVisibility(View.GONE);
        }

        @Override
        public void onBindData(final MajorSkillBean model, final int position) {
            setText(tv_company, model.getName());
            // Mastery is 1-based: mastery 1 reads skill_level[0] and mastery 3 reads
            // skill_level[2]. A value below 1 or above the array length throws
            // ArrayIndexOutOfBoundsException.
            setText(tv_job, Constants.skill_level[model.getMastery() - 1]);
            if(listener != null){
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the adapter position, not the skill itself, so the receiver must
                        // look the item up in its own list.
                        listener.onSubscribe(position);
                    }
                });
            }else{
                // INVISIBLE keeps the icon's space, so these rows line up with rows that show the
                // edit icon.
                iv_edit.setVisibility(View.INVISIBLE);
            }
        }
    }
}
