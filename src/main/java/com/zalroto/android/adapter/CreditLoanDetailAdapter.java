/*
 * Shows the installment rows of one credit record, each as a radio button labelled with its serial
 * number and amount and, unless its status is 3, the plan refund time. At most one row is checked
 * at a time; selectIndex tracks it and is mirrored into each bean's Base_select flag. A tap on an
 * enabled row moves the choice, reports the position to the listener through onSubscribe and then
 * onHearImgeviewClick, and redraws the list. Rows with status 3 are disabled and show the status
 * label.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CreditRecordDetailBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CreditLoanDetailAdapter extends BaseAdapter<CreditRecordDetailBean> {
    /**
     * -1 means no row is checked; the owning adapter sets it back to -1 after a record-level
     * choice.
     */
    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    private IOnSubscribeBtnListener listener;

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public CreditLoanDetailAdapter(Activity context, List<CreditRecordDetailBean> datas) {
        super(context, datas);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_credit_loan_detail, parent));
    }

    class ViewHoler extends BaseViewHolder {
        RadioButton rb_pay_money_detail;
        TextView tv_status;


        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rb_pay_money_detail = fv(R.id.rb_pay_money_detail);
            tv_status = fv(R.id.tv_status);

        }

        @Override
        public void onBindData(final CreditRecordDetailBean model, final int position) {
            // Holders are recycled, so both branches set the enabled state and the label
            // visibility.
            if (model.getStatus() == 3) {
                rb_pay_money_detail.setEnabled(false);
                tv_status.setVisibility(View.VISIBLE);
            } else {
                rb_pay_money_detail.setEnabled(true);
                tv_status.setVisibility(View.GONE);
            }
            // The checked state comes from selectIndex alone, not from the bean's Base_select
            // flag.
            rb_pay_money_detail.setChecked(selectIndex == position ? true : false);
            // The label joins the serial number, the trimmed refund time and the amount; a status
            // 3 row leaves out the time and uses a longer wording before the amount.
            rb_pay_money_detail.setText("第"+model.getSerialNumber()+"期"+(model.getStatus() != 3 ? changeTime(model.getPlanRefundTime()) + "前" : "")+
                    "还"+(model.getStatus() == 3 ? "款金额" : "")+"¥" + model.getAmount());
            rb_pay_money_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb_pay_money_detail.isChecked()) {
                        // The same guard as the owning adapter: an out-of-range or negative old
                        // index, or the same row tapped again, leaves the old flag alone.
                        if (selectIndex < datas.size() && selectIndex >= 0 && selectIndex != position) {
                            datas.get(selectIndex).setBase_select(false);
                        }
                        selectIndex = position;
                        datas.get(selectIndex).setBase_select(true);
                        if (listener != null) {
                            listener.onSubscribe(position);
                            listener.onHearImgeviewClick(position);
                        }
                        notifyDataSetChanged();

                    }
                }
            });

        }
    }

    //修改时间
    private String changeTime(String planRefundTime) {
        // Null becomes an empty string, and anything longer than 10 characters keeps its first 10;
        // for example, a value in the form yyyy-MM-dd HH:mm:ss is cut to yyyy-MM-dd, and shorter
        // values pass through unchanged.
        planRefundTime = planRefundTime == null ? "" : planRefundTime;
        planRefundTime = planRefundTime.length() > 10 ? planRefundTime.substring(0, 10) : planRefundTime;
        return planRefundTime;
    }
}
