/*
 * Shows the same shop level cards as ShopItemAdapter, but marks the selected row with the
 * iv_select_vip badge and the bg_select_vip_line background instead of checking the radio button.
 * The selection comes only from setIndex, because no click handler is attached here. The owner
 * must therefore handle taps and call setIndex, which redraws every row. index starts at -1, so no
 * card is marked at first.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ShopLevelBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ShopVipItemAdapter extends BaseAdapter<ShopLevelBean> {
    public ShopVipItemAdapter(Activity context, List<ShopLevelBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_shop, parent));
    }

    private int index = -1;

    private boolean showCheck = true;

    public boolean isShowCheck() {
        return showCheck;
    }

    /**
     * Takes effect only when rows are next bound, because no refresh is triggered here.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * Refreshes only on an actual change. For example, going from 1 to 3 rebinds all rows, so row
     * 1 loses its mark and row 3 gains it.
     */
    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public int getIndex() {
        return index;
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_level_desc;
        TextView tv_level_price;
        TextView tv_level_name;
        private ImageView iv_level_icon;
        private ImageView iv_level_bg;
        RadioButton rb_check;
        private ImageView iv_select_vip;
        View rl_shop;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_level_desc = (TextView) fv(R.id.tv_level_desc, itemView);
            tv_level_price = (TextView) fv(R.id.tv_level_price, itemView);
            tv_level_name = (TextView) fv(R.id.tv_level_name, itemView);
            iv_level_icon = (ImageView) fv(R.id.iv_level_icon, itemView);
            iv_level_bg = (ImageView) fv(R.id.iv_level_bg, itemView);
            rb_check = (RadioButton) fv(R.id.rb_check, itemView);
            iv_select_vip = (ImageView) fv(R.id.iv_select_vip, itemView);
            rl_shop = fv(R.id.rl_shop, itemView);

        }

        @Override
        public void onBindData(final ShopLevelBean model, final int position) {
            tv_level_name.setText(model.getName());
            tv_level_price.setText("¥" + model.getPrice());
            tv_level_desc.setText(Html.fromHtml(model.getRightsDesc()));
            // The radio button is only shown or hidden here. This adapter never sets its checked
            // state.
            rb_check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
            loadImageNoScaleType(iv_level_bg, model.getImage());
            loadImage(iv_level_icon, model.getIcon());
            // Badge and frame are both derived from index on each bind, so a reused holder is
            // always restyled for its current position.
            iv_select_vip.setVisibility(index == position ? View.VISIBLE : View.GONE);
            // Passing 0 to setBackgroundResource removes the background, so an unselected row
            // loses a frame left from an earlier bind.
            rl_shop.setBackgroundResource(index == position ? R.drawable.bg_select_vip_line :
                    0);
            // Resets the description height on each bind so it wraps this row's rendered rights
            // text.
            tv_level_desc.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        }
    }
}
