/*
 * Binds TripItemBean rows to item_trip_list. Each row shows type, time, job, company and address
 * text, an optional date header, and connector lines. changeData builds the header once per item:
 * it formats the date with a weekday label, drops the current year, and stores the result in the
 * bean through setDateWeek so later binds reuse it. A row is marked activated when its parsed date
 * is earlier than now. The subscribe button and the address text pass the row position to an
 * IOnSubscribeBtnListener.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.TripItemBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Calendar;
import java.util.List;

public class TripListAdapter extends BaseAdapter<TripItemBean> {
    private IOnSubscribeBtnListener listener;
    private int index = 0;
    private int year = 2020;

    public TripListAdapter(Activity context, List<TripItemBean> datas) {
        super(context, datas);
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the selected index and redraws every row, but only when the index changes, so passing
     * the same index again does nothing.
     */
    public void setItemItemClick(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_trip_list, parent));
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Calendar.SUNDAY is 1, so Sunday maps to index 0
     * and Saturday (7) maps to index 6.
     */
    private String[] date = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    class ViewHoler extends BaseViewHolder {
        Button bt_state_go;
        private TextView tv_trip_type, tv_time, tv_company, tv_trip_date, tv_addr, tv_job;
        private TextView tv_job_tag, tv_time_tag, tv_company_tag, tv_addr_tag;
        private View line_bottom, line_top, ll_item;


        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ll_item = fv(R.id.ll_item, itemView);
            bt_state_go = fv(R.id.bt_state_go, itemView);
            tv_trip_type = fv(R.id.tv_trip_type, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
            line_top = fv(R.id.line_top, itemView);
            tv_time = fv(R.id.tv_time, itemView);
            tv_company = fv(R.id.tv_company, itemView);
            tv_trip_date = fv(R.id.tv_trip_date, itemView);
            tv_addr = fv(R.id.tv_addr, itemView);
            tv_job = fv(R.id.tv_job, itemView);
            tv_job_tag = fv(R.id.tv_job_tag, itemView);
            tv_time_tag = fv(R.id.tv_time_tag, itemView);
            tv_company_tag = fv(R.id.tv_company_tag, itemView);
            tv_addr_tag = fv(R.id.tv_addr_tag, itemView);
        }

        @Override
        public void onBindData(TripItemBean model, final int position) {
            // As in other adapters, clicks are wired only if a listener exists at bind time, and
            // each handler captures this bind's position.
            if (listener != null) {
                bt_state_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
                tv_addr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHearImgeviewClick(position);
                    }
                });
            }
            // The first row has nothing above it, so its top connector is hidden.
            line_top.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (model.isDateShow()) {
                tv_trip_date.setVisibility(View.VISIBLE);
                line_bottom.setVisibility(View.VISIBLE);
                setText(tv_trip_date, changeData(model, model.getDateInfo()));
            } else {
                tv_trip_date.setVisibility(View.GONE);
                line_bottom.setVisibility(View.GONE);
            }
            // When the interview type equals this literal, the row shows the general type instead.
            // Any other interview type is shown as it is.
            setText(tv_trip_type, "一面".equals(model.getInterviewType()) ? model.getType() : model.getInterviewType());
            setText(tv_time, model.getTimeInfo());
            setText(tv_job, model.getRecInfo());
            setText(tv_company, model.getCompanyInfo());
            setText(tv_addr, model.getAddressInfo());

            // Each tag label is the item's type followed by a fixed suffix, so all four labels
            // change together with getType.
            setText(tv_time_tag, model.getType() + "时间");
            setText(tv_job_tag, model.getType() + "岗位");
            setText(tv_company_tag, model.getType() + "企业");
            setText(tv_addr_tag, model.getType() + "地址");
            // If the date fails to parse, the error is only printed and the row keeps whatever
            // activated state its view last had.
            try {
                log("datetime===" + TimeUtil.dateTime.parse(model.getDateInfo()).getTime());
                log("datetime==cur=" + System.currentTimeMillis());
                // past trips are shown as activated
                ll_item.setActivated(TimeUtil.dateTime.parse(model.getDateInfo()).getTime() < System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private CharSequence changeData(TripItemBean model, String dateInfo) {
            String substring = dateInfo;
            try {
                // A label cached by an earlier bind takes priority, so each item is parsed and
                // formatted at most once when that succeeds.
                if (!isEmpty(model.getDateWeek())) {
                    substring = model.getDateWeek();
                } else {
                    Calendar cale = Calendar.getInstance();
                    // Read before setTime, while the calendar still holds the current time, so
                    // year is this year and not the trip's year.
                    year = cale.get(Calendar.YEAR);
                    cale.setTime(TimeUtil.dateTime.parse(dateInfo));
                    int week = cale.get(Calendar.DAY_OF_WEEK);
                    // Takes the first ten characters of dateInfo, which must be at least that
                    // long, and appends the weekday label.
                    substring = dateInfo.substring(0, 10) + "  星期" + date[week - 1];
                    // drop the year when it is the current one
                    if (substring.startsWith(year + "-")) {
                        // Only when the year matches the current one, this cuts the four-digit
                        // year and its dash, leaving the month-day part and the weekday.
                        substring = substring.substring(5);
                    }
                    model.setDateWeek(substring);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return substring;
        }
    }
}
