/*
 * Binds withdrawal applications into rows that show the withdrawal method, application time,
 * review status and amount. The status label is looked up in a fixed array, shifted by one from
 * the record's status code.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.WithdrawBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WithdrawItemAdapter extends BaseAdapter<WithdrawBean> {

    /**
     * Status labels ordered for codes -1 through 2; binding adds one to the code to reach the
     * index.
     */
    private String[] states = {"审核不通过", "待审核", "已审核", "已放款"};

    public WithdrawItemAdapter(Activity context, List<WithdrawBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_withdraw, parent));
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
        public void onBindData(WithdrawBean model, int position) {
            //提现方式
            setText(tv_title, model.getType() == 1 ? "微信提现" : model.getType() == 2 ? "银行卡提现" : "提现");
            //时间
            setText(tv_time, "申请时间:" + model.getApplyTime());
            //审核状态
            setText(tv_state, states[model.getStatus() + 1]);
            //金额
            setText(tv_money, formatDouble(model.getAmount()) + "元");
        }

    }

}
