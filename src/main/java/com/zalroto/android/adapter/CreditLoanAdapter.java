/*
 * Lists credit records, each row with a radio button for the whole record and a nested list of its
 * detail rows fed by CreditLoanDetailAdapter. Checking a row's radio button makes that row the
 * selected and expanded one: the previous row's Base_select flag is cleared, the new row's flag is
 * set, the outer listener hears the position through onHearImgeviewClick, and the whole list is
 * redrawn. A tap inside a row's nested list is passed on through onSubscribe and also unchecks
 * that row's record-level radio button.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CreditRecordItemBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CreditLoanAdapter extends BaseAdapter<CreditRecordItemBean> {
    /**
     * Position of the row whose Base_select flag was last set; checkCheckPosition clears that
     * row's flag before moving the choice. It starts at 0, so the first check clears row 0's flag
     * unless row 0 itself is the one checked.
     */
    private int selectIndex = 0;
    /**
     * Row drawn as current: it gets the top-rounded background and the up arrow, and, unless it is
     * row 0, its description block. Only a radio check changes it.
     */
    private int currentIndex=0;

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

    public CreditLoanAdapter(Activity context, List<CreditRecordItemBean> datas) {
        super(context, datas);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_credit_loan, parent));
    }

    class ViewHoler extends BaseViewHolder {
        private RadioButton rb_pay_money;
        private TextView tv_more;
        private View rl_item;
        private TextView tv_more_all;
        private View ll_desc;
        private RecyclerViewWrap recyclerViewWrap_loan;
        private CreditLoanDetailAdapter adapter_detail;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rb_pay_money = fv(R.id.rb_pay_money);
            tv_more = fv(R.id.tv_more);
            rl_item = fv(R.id.rl_item);
            tv_more_all = fv(R.id.tv_more_all);
            ll_desc = fv(R.id.ll_desc);
            recyclerViewWrap_loan = fv(R.id.recyclerview_loan);

        }

        @Override
        public void onBindData(final CreditRecordItemBean model, final int position) {
            // Row 0 never shows the description or the more label, even when current, so with the
            // default currentIndex of 0 every row starts collapsed.
            ll_desc.setVisibility(currentIndex==position&&position!=0?View.VISIBLE:View.GONE);
            rl_item.setBackgroundResource(position==currentIndex? R.drawable.bg_white_top_radius20:R.drawable.bg_ef_radius5);
            tv_more.setVisibility(position!=0?View.VISIBLE:View.GONE);
            tv_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,currentIndex!=position?R.drawable.arrow_down:R.drawable.arrow_top,0);
            tv_more_all.setText(model.getRecord().getDescription());
            // A new detail adapter is built on every bind, so its selection is back at -1 whenever
            // the outer list redraws; the field keeps the adapter from this holder's latest bind.
            adapter_detail = new CreditLoanDetailAdapter(context, model.getDetails());
            adapter_detail.setListener(new IOnSubscribeBtnListener() {
                @Override
                public void onSubscribe(int position) {
                    listener.onSubscribe(position);
                }

                @Override
                public void onHearImgeviewClick(int detailPosition) {
                    // Choosing a detail entry drops this row's record-level choice in both the
                    // data and the view, so a later redraw also shows it unchecked.
                    datas.get(position).setBase_select(false);
                    rb_pay_money.setChecked(false);
                }
            });
            recyclerViewWrap_loan.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewWrap_loan.setHasFixedSize(true);
            recyclerViewWrap_loan.setIAdapter(adapter_detail);
            rb_pay_money.setChecked(model.isBase_select());
            rb_pay_money.setText(model.getRecord().getId() != 0 ? "￥" + model.getRecord().getQuota() : "全额还款");
            rb_pay_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click arrives after the button has toggled, and a RadioButton can't be
                    // unchecked by a tap, so tapping the checked row again runs the selection once
                    // more.
                    if (rb_pay_money.isChecked()) {
                        checkCheckPosition(position);
                    }
                }
            });

        }

        private void checkCheckPosition(int position) {
            currentIndex=position;
            // Skips clearing when the old index is out of range for the current list or negative,
            // and when the same row is checked again, so its flag isn't turned off and back on.
            if (selectIndex < datas.size() && selectIndex >= 0 && selectIndex != position) {
                datas.get(selectIndex).setBase_select(false);
            }
            selectIndex = position;
            datas.get(selectIndex).setBase_select(true);
            if (listener != null) {
                listener.onHearImgeviewClick(position);
            }
            // Redraws every row so backgrounds, arrows and radio states follow the new
            // currentIndex and flags; the detail adapter from this holder's last bind then has its
            // choice cleared.
            notifyDataSetChanged();
            adapter_detail.setSelectIndex(-1);
            adapter_detail.notifyDataSetChanged();
        }
    }
}
