/*
 * Binds a list of CertificateBean entries into rows built from the work-experience item layout,
 * showing the name, the time and the organisation name. An optional IOnSubscribeBtnListener
 * receives the adapter position when a row's edit view is tapped. When no listener is set, the
 * edit view is hidden instead. setSelectIndexa stores an index and redraws the list only when that
 * value changes.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CertificateBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CertificateItemAdapter extends BaseAdapter<CertificateBean> {
    private IOnSubscribeBtnListener listener;
    private int index = 0;

    public CertificateItemAdapter(Activity context, List<CertificateBean> datas) {
        super(context, datas);
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Skips notifyDataSetChanged when the index is unchanged, so calling it again with the same
     * value causes no full rebind.
     */
    public void setSelectIndexa(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_work_experience, parent));
    }

    class ViewHoler extends BaseAdapter<CertificateBean>.BaseViewHolder {
        TextView tv_company, tv_time, tv_job, tv_job_desc;
        ImageView img_status;
        View iv_edit, line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = fv(R.id.tv_time, itemView);
            tv_company = fv(R.id.tv_company, itemView);
            tv_job = fv(R.id.tv_job, itemView);
            tv_job_desc = fv(R.id.tv_job_desc, itemView);
            iv_edit = fv(R.id.iv_edit, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
            // The description view is hidden once, when the holder is created, and onBindData
            // never touches it, so it stays hidden across every rebind of this holder.
            tv_job_desc.setVisibility(View.GONE);
        }


        @Override
        public void onBindData(final CertificateBean model, final int position) {
            setText(tv_company, model.getName());
            setText(tv_time, model.getGetTime());
            setText(tv_job, model.getOrgName());
            // The listener is checked at bind time, so setListener has to be called before rows
            // bind for the edit view to get a click handler. The position is captured as final, so
            // a tap reports the position the row had when it was bound.
            if (listener != null) {
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
            } else {
                iv_edit.setVisibility(View.GONE);
            }

        }
    }
}
