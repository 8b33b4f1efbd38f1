/*
 * Lists shop levels as cards with a radio button and keeps the single selected position in index.
 * index starts at -1, so no card is checked at first. The selection changes either from outside
 * through setIndex or from a tap on a row's radio button. Both paths redraw the whole list with
 * notifyDataSetChanged, so the previously checked row is cleared.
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

public class ShopItemAdapter extends BaseAdapter<ShopLevelBean> {
    public ShopItemAdapter(Activity context, List<ShopLevelBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_shop, parent));
    }

    /**
     * -1 means no selection. Any value outside 0 to count-1 leaves every row unchecked.
     */
    private int index = -1;

    private boolean showCheck = true;

    public boolean isShowCheck() {
        return showCheck;
    }

    /**
     * No refresh happens here, so rows pick up the new value only when they are next bound.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * Skips the refresh when the value is unchanged, so repeated calls with the same index do not
     * rebind the list.
     */
    public void setIndex(int index) {
        if(this.index != index){
            this.index = index;
            notifyDataSetChanged();
        }
    }
    public int getIndex(){
        return index;
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_level_desc;
        TextView tv_level_price;
        TextView tv_level_name;
        private ImageView iv_level_icon;
        private ImageView iv_level_bg;
        RadioButton rb_check;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_level_desc = (TextView) fv(R.id.tv_level_desc, itemView);
            tv_level_price = (TextView) fv(R.id.tv_level_price, itemView);
            tv_level_name = (TextView) fv(R.id.tv_level_name, itemView);
            iv_level_icon = (ImageView) fv(R.id.iv_level_icon, itemView);
            iv_level_bg = (ImageView) fv(R.id.iv_level_bg, itemView);
            rb_check = (RadioButton) fv(R.id.rb_check, itemView);

        }

        @Override
        public void onBindData(final ShopLevelBean model, final int position) {
            tv_level_name.setText(model.getName());
            tv_level_price.setText("¥" + model.getPrice());
            // The rights description is rendered as markup through Html.fromHtml rather than shown
            // as plain text.
            tv_level_desc.setText(Html.fromHtml(model.getRightsDesc()));
            rb_check.setVisibility(showCheck?View.VISIBLE:View.GONE);
            loadImageNoScaleType(iv_level_bg , model.getImage());
            loadImage(iv_level_icon ,model.getIcon());
            // The checked state is derived from index on every bind instead of being kept by the
            // RadioButton, because holders are reused across positions.
            rb_check.setChecked(index == position);
            // A new listener is attached on each bind and captures this row's position. Tapping
            // the row that is already selected does nothing.
            rb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(index != position){
                        index = position;
                        notifyDataSetChanged();
                    }

                }
            });

            // Resets the description height to wrap content on every bind, so the view sizes to
            // this row's rendered text.
            tv_level_desc.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        }
    }
}
