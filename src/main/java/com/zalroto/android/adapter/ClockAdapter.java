/*
 * Draws a calendar grid with one cell per date string. Each cell shows the day number, a weekday
 * label on the first row, a selected state for today and markers for clock-in records. setMapBean
 * supplies records keyed first by date string and then by record kind. onBindData looks up each
 * cell's date and shows the on-work marker for kind 1 and the off-work marker for kind 2.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ClockBean;
import com.zalroto.android.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class ClockAdapter extends BaseAdapter<String> {

	/**
	 * Weekday labels starting with Sunday; position modulo 7 picks the label.
	 */
	String[] date = { "日", "一", "二", "三", "四", "五", "六" };
    /**
     * Worked out once when the adapter is built. Cells match it by string equality, so its format
     * must match the data strings.
     */
    private  String today=TimeUtil.longToDated(System.currentTimeMillis());
	public ClockAdapter(Activity context, List<String> datas) {
		super(context, datas);
 
 
 
	}

 
	 
	private Map<String, Map<Integer,ClockBean>> mapBean;
	
	// 保存打卡记录
	public void setMapBean(Map<String, Map<Integer,ClockBean>> listBean) {
		this.mapBean = listBean;
 
		 
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHoler(inflateView(R.layout.item_list_week, parent));
	}

	class ViewHoler extends BaseViewHolder {

		private TextView tv_day, tv_date;
		private View tv_on_work, tv_off_work;

		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			tv_day = fv(R.id.tv_day);
			tv_date = fv(R.id.tv_date);
			tv_on_work = fv(R.id.tv_on_work);
			tv_off_work = fv(R.id.tv_off_work);
		}

		@Override
		public void onBindData(String model, int position) {
			// Position 0 gets the first label and position 8 the second. Labels are only visible
			// for positions 0 to 6, the first row.
			tv_date.setText(date[position % date.length]);
			tv_day.setText(getDate(model));
			tv_day.setSelected(today.equals(model));
			tv_date.setVisibility(position > 6 ? View.GONE : View.VISIBLE);
 
			// 判断对应是否有打卡记录
			
			
			 
			if(mapBean!=null&&!isEmpty(mapBean)&&mapBean.containsKey(model)){
 
				 // Key 1 shows the on-work marker and key 2 the off-work marker; any other keys
				 // are ignored.
				 Map<Integer, ClockBean> map=mapBean.get(model);
				 tv_on_work.setVisibility(map.containsKey(1)?View.VISIBLE:View.GONE);
				 tv_off_work.setVisibility(map.containsKey(2)?View.VISIBLE:View.GONE);
			     
			}else{
				 
				// Dates without records hide both markers, which also clears markers left in a
				// recycled cell.
				tv_on_work.setVisibility(View.GONE);
				 tv_off_work.setVisibility(View.GONE);
				
			}
				
			
			
		}

	}

	/**
	 * Takes the text after the last hyphen and parses it to drop leading zeros, so a value ending
	 * in "-05" gives "5". If that part is not a number, the raw text is kept. Null becomes an
	 * empty string, and text without a hyphen is returned unchanged.
	 */
	String getDate(String date) {
		log(date);
		if (date == null)
			date = "";
		else
		if (date.contains("-")) {
			String str[] = date.split("-");
			if (str[str.length - 1] != null) {
				try {
					int dayInt = Integer.valueOf(str[str.length - 1]);
					date = dayInt + "";
				} catch (Exception e) {
					e.printStackTrace();
					date = str[str.length - 1];

				}

			}
		}

		return date;
	}

}
