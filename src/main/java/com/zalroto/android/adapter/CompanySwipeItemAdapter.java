/*
 * Lists CompanyBean entries in a swipe-style row showing the city, the company name, the logo and
 * an industry tag built at runtime. When a RecyclerItemClickListener is set, tapping the row body
 * calls itemClick and tapping the delete view calls deleteClick, each with the bound position. One
 * LayoutParams with a 10-pixel right margin and one tag text colour are created per adapter. Every
 * tag view reuses them.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CompanyBean;
import com.zalroto.android.interfaces.RecyclerItemClickListener;
import com.zalroto.android.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CompanySwipeItemAdapter extends BaseAdapter<CompanyBean> {
    private RecyclerItemClickListener recyclerItemClickListener;
    private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private int textColor;

    public RecyclerItemClickListener getRecyclerItemClickListener() {
        return recyclerItemClickListener;
    }

    public void setRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    public CompanySwipeItemAdapter(Activity context, List<CompanyBean> datas) {
        super(context, datas);
        lp.rightMargin = 10;
        textColor = context.getResources().getColor(R.color.text_tag);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_swipe_list_company, parent));
    }

    class ViewHoler extends BaseAdapter<CompanyBean>.BaseViewHolder {
        ImageView iv_company_logo;
        TextView tv_company_name, tv_persons, tv_addr, tv_jobs;
        View iv_company_vip, iv_company_tag_vip;
        LinearLayout ll_job_tags;
        View ll_item;
        View tv_item_delete;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            iv_company_logo = fv(R.id.iv_company_logo, itemView);
            tv_company_name = fv(R.id.tv_company_name, itemView);
            iv_company_vip = fv(R.id.iv_company_vip, itemView);
            iv_company_tag_vip = fv(R.id.iv_company_tag_vip, itemView);
            tv_addr = fv(R.id.tv_addr, itemView);
            tv_jobs = fv(R.id.tv_jobs, itemView);
            tv_persons = fv(R.id.tv_persons, itemView);
            ll_job_tags = fv(R.id.ll_job_tags, itemView);
            // The row body is looked up under the rl_project id and serves as the target for item
            // taps.
            ll_item = fv(R.id.rl_project, itemView);
            tv_item_delete = fv(R.id.tv_item_delete, itemView);
        }

        @Override
        public void onBindData(final CompanyBean model, final int position) {
            tv_addr.setText(model.getCityName());
            tv_company_name.setText(model.getEntName());
            if (!isEmpty(model.getLogo())) {
                ImageLoader.loadImageNoScaleType(iv_company_logo, model.getLogo());
            } else {
                ImageLoader.loadImageNoScaleType(iv_company_logo, model.getLogo());
            }
            // Clearing first matters because holders are recycled; without it, a reused row would
            // keep tags from earlier companies and gain one more on each bind.
            ll_job_tags.removeAllViews();
            // The VIP badge is hidden on every bind, whatever the data holds.
            iv_company_vip.setVisibility(View.GONE);
            // A tag view is created only when industry is non-null; an empty string still yields
            // an empty bordered tag.
            if (model.getIndustry() != null) {
                TextView tv = new TextView(context);
                tv.setText(model.getIndustry());
                // TextView.setTextSize(float) takes scaled pixels, so 11 is 11sp, while the 15 and
                // 1 passed to setPadding are raw pixels.
                tv.setTextSize(11);
                tv.setSingleLine();
                tv.setBackgroundResource(R.drawable.border_theme_radio5);
                tv.setTextColor(textColor);
                tv.setPadding(15, 1, 15, 1);
                // The same lp instance is passed for each added tag, so every tag gets the
                // 10-pixel right margin.
                ll_job_tags.addView(tv, lp);
            }
            // The container is set to GONE after it is filled, so the tag is built but not
            // displayed in this row.
            ll_job_tags.setVisibility(View.GONE);
            // Handlers are attached only if the listener was set before binding. Both clicks
            // report the position captured at bind time.
            if (recyclerItemClickListener != null) {
                tv_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerItemClickListener.deleteClick(position);
                    }
                });
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerItemClickListener.itemClick(position);
                    }
                });
            }
        }
    }
}
