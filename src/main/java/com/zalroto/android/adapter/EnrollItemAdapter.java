/*
 * Binds EnrollBean records to rows of the item_list_enroll layout, showing job title, company,
 * apply date and address. The view holder looks up its text views once, and each bind only sets
 * their text.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.EnrollBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EnrollItemAdapter extends BaseAdapter<EnrollBean> {
    public EnrollItemAdapter(Activity context, List<EnrollBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_enroll,parent));
    }

    class ViewHoler extends BaseViewHolder{
        TextView tv_job_name,tv_enroll_state,tv_company,tv_time,tv_addr;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_job_name= (TextView) fv(R.id.tv_job_name,itemView);
            tv_enroll_state= (TextView) fv(R.id.tv_enroll_state,itemView);
            tv_company= (TextView) fv(R.id.tv_company,itemView);
            tv_time= (TextView) fv(R.id.tv_time,itemView);
            tv_addr= (TextView) fv(R.id.tv_addr,itemView);
            // The enrollment state label is hidden here and onBindData never changes it, so it
            // stays invisible for every row. INVISIBLE rather than GONE keeps its space in the
            // layout.
            tv_enroll_state.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBindData(final EnrollBean model, int position) {
            tv_addr.setText(model.getAddress());
            tv_time.setText(model.getApplyDate());
            tv_company.setText(model.getEntName());
            tv_job_name.setText(model.getRecTitle());
        }
    }

}
