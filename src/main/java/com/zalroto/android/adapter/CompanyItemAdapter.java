/*
 * Lists CompanyBean entries with a logo, the company name, a contact and phone line, and an
 * address line. Each row shows a delete view unless the company is the default one, meaning
 * isDefault equals 1. When an IItemPositionListener is set, tapping that view passes the bound
 * position to onClickPosition. Layout params and a tag text colour are prepared once in the
 * constructor.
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
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CompanyItemAdapter extends BaseAdapter<CompanyBean> {
    private IItemPositionListener listener;
    private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private int textColor;

    public CompanyItemAdapter(Activity context, List<CompanyBean> datas) {
        super(context, datas);
        // Adds a 10-pixel right margin to the adapter's single params instance, and reads the tag
        // colour from resources once rather than for every row.
        lp.rightMargin = 10;
        textColor = context.getResources().getColor(R.color.text_tag);
    }


    public IItemPositionListener getListener() {
        return listener;
    }

    public void setListener(IItemPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_company, parent));
    }

    class ViewHoler extends BaseAdapter<CompanyBean>.BaseViewHolder {
        ImageView iv_company_logo;
        TextView tv_company_name, tv_store_name, tv_del, tv_tag;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            iv_company_logo = fv(R.id.iv_company_logo, itemView);
            tv_company_name = fv(R.id.tv_company_name, itemView);
            tv_store_name = fv(R.id.tv_store_name, itemView);
            tv_del = fv(R.id.tv_del, itemView);
            tv_tag = fv(R.id.tv_tag, itemView);
        }


        @Override
        public void onBindData(final CompanyBean model, final int position) {
            tv_tag.setText(model.getCityName());
            tv_company_name.setText(model.getEntName());
            // Contact and phone are joined by two spaces; a contact "A" with phone "123" shows as
            // "A  123".
            tv_store_name.setText(model.getContacts() + "  " + model.getTelephone());
            // tv_tag ends up showing the address, because this second setText replaces the city
            // name set a few lines above.
            tv_tag.setText(model.getAddress());
            ImageLoader.loadImageNoScaleType(iv_company_logo, model.getLogo(), R.drawable.default_logo);
            // Visibility is set in both directions on every bind, so a recycled holder that last
            // showed a default company gets its delete view back.
            tv_del.setVisibility(model.getIsDefault() == 1 ? View.GONE : View.VISIBLE);
            //删除监听
            if (listener != null && model.getIsDefault() != 1) {
                // The guard matches the visibility rule above, so default companies (isDefault ==
                // 1) get no click handler. For example, isDefault 0 with a listener set wires the
                // delete tap to onClickPosition(position).
                tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickPosition(position);
                    }
                });
            }
        }
    }
}
