/*
 * Lists project experience entries. Each row shows the project name, period, responsibility and
 * content, with an edit icon that passes the row position to a listener. The listener is read at
 * bind time, so it must be set before rows are bound for edit icons to work.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ProjectExperienceBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ProjectItemAdapter extends BaseAdapter<ProjectExperienceBean> {
    private IOnSubscribeBtnListener listener;
    /**
     * Selection index, starting at 0; setSelectIndexa refreshes the list only when the value
     * changes, and binding never reads it.
     */
    private int index = 0;

    public ProjectItemAdapter(Activity context, List<ProjectExperienceBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_work_experience, parent));
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public void setSelectIndexa(int index){
        if (this.index!= index){
            this.index = index;
            notifyDataSetChanged();
        }
    }

    class ViewHoler extends BaseViewHolder {
        /**
         * The views come from a work-experience layout: tv_company shows the project name, tv_job
         * the responsibility and tv_job_desc the content.
         */
        TextView tv_time, tv_job, tv_company, tv_job_desc;
        View iv_edit, line_bottom;
        ImageView img_status;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = (TextView) fv(R.id.tv_time, itemView);
            tv_company = (TextView) fv(R.id.tv_company, itemView);
            tv_job = (TextView) fv(R.id.tv_job, itemView);
            tv_job_desc = (TextView) fv(R.id.tv_job_desc, itemView);
            iv_edit = fv(R.id.iv_edit, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
        }

        @Override
        public void onBindData(ProjectExperienceBean model, int position) {
            setText(tv_company, model.getProjectName());
            // The period is shown as start and end joined by "~", so start A and end B give "A~B".
            setText(tv_time, model.getStartTime() + "~" + model.getEndTime());
            setText(tv_job, model.getProjectResponsibility());
            setText(tv_job_desc, model.getProjectContent());
            // Without a listener the edit icon is set to GONE, and this branch never makes it
            // visible again.
            if (listener != null) {
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bound position; the listener decides what editing that entry
                        // means.
                        listener.onSubscribe(position);
                    }
                });
            } else {
                iv_edit.setVisibility(View.GONE);
            }
        }
    }
}
