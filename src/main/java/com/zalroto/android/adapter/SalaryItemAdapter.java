/*
 * Binds salary records into list rows that show the amount and the pay period. When the start and
 * end pay days fall in the same month, the period becomes a single year-month label. Otherwise it
 * is shown as a range of the two full days.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.MySalaryBean;
import com.zalroto.android.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SalaryItemAdapter extends BaseAdapter<MySalaryBean> {

    private String today ;

    public SalaryItemAdapter(Activity context, List<MySalaryBean> datas) {
        super(context, datas);
        today = TimeUtil.longToDated(System.currentTimeMillis());

    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_salary, parent));
    }


    class ViewHoler extends BaseViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_money;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_title = fv(R.id.tv_title);
            tv_time = fv(R.id.tv_time);
            tv_money = fv(R.id.tv_money);
        }


        @Override
        public void onBindData(MySalaryBean model, int position) {


            tv_money.setText(model.getMoney());

            String startMonth = TimeUtil.getYearMonth(model.getStartPayDay());
            String endMonth = TimeUtil.getYearMonth(model.getEndPayDay());

            // A null start month never matches, so that case falls through to the day range. Pay
            // days in the same month map to one label and only that label is shown; pay days in
            // different months show both days joined by a separator.
            if (null != startMonth && startMonth.equals(endMonth)) {

                tv_time.setText(startMonth);

            } else {

                tv_time.setText(TimeUtil.getYearDay(model.getStartPayDay()) + "至" + TimeUtil.getYearDay(model.getEndPayDay()));
            }

        }


    }


}
