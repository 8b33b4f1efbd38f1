/*
 * Lists education entries, showing the school, the start and end times joined by "~", and the
 * education name and major joined by "|". When a listener is set, each row's edit view reports the
 * row position through onSubscribe. With no listener the edit view is hidden but keeps its space.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EduItemAdapter extends BaseAdapter<EduBean> {
    private int index = 0;

    private IOnSubscribeBtnListener listener;

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws only when the position actually changes.
     */
    public void setSelectIndexa(int selectIndexa) {
        if (this.index != selectIndexa) {
            this.index = selectIndexa;
            notifyDataSetChanged();
        }
    }

    public EduItemAdapter(Activity context, List<EduBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_work_experience, parent));
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_time;
        TextView tv_company;
        ImageView img_status;
        TextView tv_job;
        View iv_edit;
        TextView tv_job_desc;
        View line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = (TextView) fv(R.id.tv_time, itemView);
            tv_company = (TextView) fv(R.id.tv_company, itemView);
            img_status = (ImageView) fv(R.id.img_status, itemView);
            tv_job = (TextView) fv(R.id.tv_job, itemView);
            iv_edit = fv(R.id.iv_edit, itemView);
            tv_job_desc = (TextView) fv(R.id.tv_job_desc, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
        }

        @Override
        public void onBindData(EduBean model, final int position) {
            setText(tv_company,model.getSchool());
            // A start value S and end value E show as S~E.
            setText(tv_time,model.getStartTime()+"~"+model.getEndTime());
            setText(tv_job,model.getEducationName()+"|"+model.getMajor());
            // The listener is read at bind time, so only rows bound after setListener get the
            // click handler.
            if (listener != null) {
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same whether editing is
                // offered or not.
                iv_edit.setVisibility(View.INVISIBLE);
            }
        }
    }
}
