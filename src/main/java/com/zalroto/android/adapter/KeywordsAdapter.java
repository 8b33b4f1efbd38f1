/*
 * Renders keyword strings as buttons that can be selected in one of two modes, chosen by
 * is_single: a single selected index, or a list of selected positions. A tap only reports its
 * position to the listener. The selection itself changes through setIndex or through the list
 * returned by getSelect_list, which the caller updates.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class KeywordsAdapter extends BaseAdapter<String> {

	/**
	 * Single-selection position; the constructor sets it to -1, which matches no row, so nothing
	 * starts selected.
	 */
	private int index;
	private IOnClassifyClikeListener listener;
	private List<Integer> select_list = new ArrayList<>();
	private boolean is_single = true;

	public KeywordsAdapter(Activity context, List<String> datas) {
		super(context, datas);
		this.index = -1;
	}

	public void setIndex(int index) {
		// Passing the current index does nothing, so repeated calls neither refresh rows nor
		// notify the listener again.
		if (this.index != index) {
			this.index = index;
			notifyDataSetChanged();
			if(listener!=null)
			listener.onCheck(index);
		}
	}

	/**
	 * Switches the selection mode without refreshing; rows pick it up when they are next bound.
	 */
	public void setIs_single(boolean bool) {
		this.is_single = bool;
	}

	/**
	 * Returns the live list, so the caller's edits affect binding but need a data-set refresh
	 * before they show.
	 */
	public List<Integer> getSelect_list() {
		return select_list;
	}

	public void setSelect_list(List<Integer> select_list) {
		this.select_list = select_list;
	}

	public IOnClassifyClikeListener getListener() {
		return listener;
	}

	public void setListener(IOnClassifyClikeListener listener) {
		this.listener = listener;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHoler(inflateView(R.layout.item_classify_button,parent));
	}

	class ViewHoler extends BaseViewHolder{
		TextView bt_yuyue;

		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			bt_yuyue = (TextView) fv(R.id.bt_yuyue,itemView);
		}


		@Override
		public void onBindData(String data, final int position) {


			if (is_single) {
				if (index == position) {
					setViewSelect(bt_yuyue, true);
				} else {
					setViewSelect(bt_yuyue);
				}
			} else {
				// indexOf boxes position to an Integer and matches by value, so a list holding 3
				// selects row 3.
				if (select_list.indexOf(position) > -1) {
					setViewSelect(bt_yuyue, true);
				} else {
					setViewSelect(bt_yuyue);
				}
			}
			setText(bt_yuyue,data);
			bt_yuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap reports the position but does not change index or select_list here.
					listener.onCheck(position);
				}
			});
		}
	}


}
