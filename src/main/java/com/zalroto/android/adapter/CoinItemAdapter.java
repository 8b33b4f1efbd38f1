/*
 * Lists CoinBean entries, each row showing the coin name and a price label, with no click handling
 * or selection state.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CoinBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CoinItemAdapter extends BaseAdapter<CoinBean> {

    public CoinItemAdapter(Activity context, List<CoinBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_coin, parent));
    }

    class ViewHoler extends BaseAdapter<CoinBean>.BaseViewHolder {
        TextView tv_coin, tv_price;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_coin = fv(R.id.tv_coin, itemView);
            tv_price = fv(R.id.tv_price, itemView);

        }


        @Override
        public void onBindData(final CoinBean model, int positon) {
            setText(tv_coin, model.getName());
            // The price is concatenated into a fixed Chinese label meaning "sale price … yuan".
            // For example, a price of 6 renders as 售价 6 元.
            setText(tv_price, "售价 "+model.getPrice()+" 元");
        }
    }
}
