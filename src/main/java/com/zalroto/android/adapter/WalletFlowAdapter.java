/*
 * Binds wallet transaction records into rows with a title, a time and a signed, colored amount.
 * The sign and color come from each record's type: type 1 is shown as income, and every other type
 * as outgoing. The withdraw flag given through setIsWithdraw is stored but not read by the shown
 * binding.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.WalletItemBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WalletFlowAdapter extends BaseAdapter<WalletItemBean> {

    private boolean isWithdraw;

    public WalletFlowAdapter(Activity context, List<WalletItemBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_flow, parent));
    }

    public void setIsWithdraw(boolean isWithdraw) {
        this.isWithdraw = isWithdraw;
    }

    class ViewHoler extends BaseViewHolder {

        RelativeLayout rl_month;
        TextView tv_title;
        TextView tv_time;
        TextView tv_money;
        TextView tv_state;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_month = fv(R.id.rl_month);
            tv_title = fv(R.id.tv_title);
            tv_time = fv(R.id.tv_time);
            tv_money = fv(R.id.tv_money);
            tv_state = fv(R.id.tv_state);

        }

        @Override
        public void onBindData(WalletItemBean model, int position) {
            //TradeTypeName名称
            setText(tv_title, model.getTradeTypeName());
            //时间
            setText(tv_time, model.getCreateTime());
            //金额
            setText(tv_money, "" + formatDouble(model.getAmount()));
            // Only type 1 counts as positive. For example, type 1 with amount 20 shows a plus in
            // the money color, while type 2 or 0 with the same amount shows a minus in the normal
            // text color.
            if (1 == model.getType()) {
                // Shows the formatted amount with a "+" sign.
                setText(tv_money, "+" + formatDouble(model.getAmount()));
                // The text color is set in both branches because holders are reused; setting it in
                // only one branch would leave a recycled row in the previous color.
                tv_money.setTextColor(context.getResources().getColor(R.color.color_money));
            } else {
                // Here the sign comes from the type alone, and the minus is placed in front of the
                // formatted amount.
                setText(tv_money, "-" + formatDouble(model.getAmount()));
                tv_money.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }

    }

}
