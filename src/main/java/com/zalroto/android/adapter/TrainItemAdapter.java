/*
 * Binds training records into the work-experience row layout, reusing its company, job and
 * description fields for the training name, organisation and content. When a listener is set, the
 * edit icon on each row reports its position through onSubscribe; without one the icon is removed.
 * The listener is checked on each bind, so it must be set before rows are bound. setSelectIndexa
 * stores an index and refreshes the list, though the shown binding does not read it.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.TrainExperienceBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TrainItemAdapter extends BaseAdapter<TrainExperienceBean> {

    private IOnSubscribeBtnListener listener;
    /**
     * Starts at 0, so calling setSelectIndexa(0) on a fresh adapter changes nothing and triggers
     * no refresh.
     */
    private int index = 0;

    public TrainItemAdapter(Activity context, List<TrainExperienceBean> datas) {
        super(context, datas);
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public void setSelectIndexa(int index) {
        // Refreshes every row, but only when the value actually changes.
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_work_experience, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_time;
        TextView tv_company;
        TextView tv_job;
        TextView tv_job_desc;
        View iv_edit;
        ImageView img_status;
        View line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = fv(R.id.tv_time, itemView);
            tv_company = fv(R.id.tv_company, itemView);
            tv_job = fv(R.id.tv_job, itemView);
            tv_job_desc = fv(R.id.tv_job_desc, itemView);
            iv_edit = fv(R.id.iv_edit, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
        }

        @Override
        public void onBindData(TrainExperienceBean model, final int position) {
            setText(tv_company, model.getTrainName());
            // Joins start and end time as start~end; for example, a start of A and an end of B
            // show as A~B.
            setText(tv_time, model.getStartTime() + "~" + model.getEndTime());

            setText(tv_job, model.getTrainOrgan());
            setText(tv_job_desc, model.getTrainContent());
            if (listener != null) {
                // A new click listener is attached on every bind so the captured position matches
                // the record now bound; a recycled holder would otherwise report its old position.
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
            } else {
                // GONE removes the icon together with the space it takes in the row.
                iv_edit.setVisibility(View.GONE);
            }
        }

    }

}
