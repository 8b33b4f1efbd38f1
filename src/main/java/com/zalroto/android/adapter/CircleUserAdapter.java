/*
 * Lists recommended users with avatar and nickname and marks the first three positions with rank
 * badges 1 to 3.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CircleRecommendUser;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CircleUserAdapter extends BaseAdapter<CircleRecommendUser> {

 

	public CircleUserAdapter(Activity context, List<CircleRecommendUser> datas) {
		super(context, datas);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHoler(inflateView(R.layout.item_circle_recommenduser,
				parent));
	}

	class ViewHoler extends BaseViewHolder {

		ImageView img_logo, iv_top_tag;
		TextView tv_name, tv_point;
		View ll_point;

		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);

			img_logo = fv(R.id.img_icon1, itemView);
			iv_top_tag = fv(R.id.iv_top_tag, itemView);
			tv_name = fv(R.id.tv_category1, itemView);
			tv_point = fv(R.id.tv_point, itemView);
			ll_point = fv(R.id.ll_point, itemView);
		}

		@Override
		public void onBindData(CircleRecommendUser model, int position) {

			// R.drawable.icon is passed as the fallback image for this avatar.
			loadImage(img_logo, model.getUserAvatar(),
			R.drawable.icon);
			setText(tv_name, model.getUserNickName());

			// Positions 0, 1 and 2 get the first, second and third badge. Every later position
			// hides the badge with INVISIBLE, which keeps its space so names stay aligned and
			// clears a badge a recycled row may still show.
			if (position < 3) {
				iv_top_tag.setVisibility(View.VISIBLE);

				switch (position) {
				case 0:
					iv_top_tag.setImageResource(R.drawable.top_user_1);
					break;
				case 1:
					iv_top_tag.setImageResource(R.drawable.top_user_2);
					break;
				case 2:
					iv_top_tag.setImageResource(R.drawable.top_user_3);

					break;
				}
			} else
				iv_top_tag.setVisibility(View.INVISIBLE);

		}

	}

}
