/*
 * Shows expert cards (avatar, name, company, duty) and can fit cards to a fixed number of columns
 * or repeat the list without end. setGridCount works out one shared card width, and onBindData
 * applies it to each row while gridCount is positive. setScrollStype turns on looping:
 * getItemCount then reports Integer.MAX_VALUE and onBindData wraps each position back into the
 * data with a modulo.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.utils.DensityUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CircleExpertAdapter extends BaseAdapter<CircleExpertBean> {

	private IItemPositionListener listener;

	public void setListener(IItemPositionListener listener) {
		this.listener = listener;
	}

	public CircleExpertAdapter(Activity context, List<CircleExpertBean> datas) {
		super(context, datas);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHoler(inflateView(R.layout.item_circle_expert, parent));
	}

	/**
	 * Zero or below keeps the card widths the layout defines.
	 */
	private int gridCount = -1;

	/**
	 * Pixel width given to each card while gridCount is positive; setGridCount recomputes it.
	 */
	private int item_w = 225;

	public int getGridCount() {
		return gridCount;
	}

	private boolean is_scroll = false;

	public void setGridCount(int gridCount) {

		this.gridCount = gridCount;

		if (gridCount > 0) {
			int srceen_with = DensityUtil.getScreenSize(context).width();
			log("srceen_w=" + srceen_with);
			// Screen width minus a 10dp gap per column, split evenly with integer division. On a
			// 1080px screen where 10dp is 30px, 3 columns give (1080 - 90) / 3 = 330px.
			item_w = (srceen_with - DensityUtil.dip2px(context, 10)
					* gridCount)
					/ gridCount;

		}

	}

	public void setScrollStype(boolean b) {

		this.is_scroll = b;
	}

	@Override
	public int getItemCount() {

		// Looping needs more than three items. With three or fewer, the real count is returned and
		// the list does not repeat.
		if (is_scroll && super.getItemCount() > 3)
			return Integer.MAX_VALUE;
		else
			return super.getItemCount();
	}

	class ViewHoler extends BaseViewHolder {

		ImageView img_logo;
		TextView tv_name, tv_user_company, tv_user_duty;
		View rl_item_expert;

		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);

			img_logo = fv(R.id.img_icon1, itemView);
			tv_name = fv(R.id.tv_user_name, itemView);
			tv_user_company = fv(R.id.tv_user_company, itemView);
			tv_user_duty = fv(R.id.tv_user_duty, itemView);
			rl_item_expert = fv(R.id.rl_item_expert, itemView);

		}

		@Override
		public void onBindData(CircleExpertBean model, int position) {
			// In looping mode the position passes the data size, so it wraps: position 7 with 5
			// items binds item 2. The model handed in is replaced.
			if (is_scroll)
				model = datas.get(position % datas.size());

			// The fallback comes from getSexDefaultAvatar, which is given the sex value as a
			// string.
			loadImage(img_logo, model.getAvatar(), getSexDefaultAvatar(model
					.getSex() + ""));
			setText(tv_name, model.getName());
			setText(tv_user_company, model.getCompany());
			setText(tv_user_duty, model.getDuty());

			// Changes the row's existing layout params in place so the width applies when the row
			// is laid out.
			if (gridCount > 0)
				rl_item_expert.getLayoutParams().width = item_w;

			if (listener != null) {

			}

		}

	}

}
