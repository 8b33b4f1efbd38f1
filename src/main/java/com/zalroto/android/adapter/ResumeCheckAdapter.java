/*
 * Shows resumes as checkbox rows and keeps a single choice as a position in the public index
 * field. Each getView call inflates a new row and checks it only when its position equals index.
 * It wires the edit link to the listener and the checkbox to update index, then redraws so that
 * the other rows uncheck.
 */
package com.zalroto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

//简历项目
public class ResumeCheckAdapter extends BaseAdapter {

	private List<ResumeBean> stuList;
	private LayoutInflater inflater;
	/**
	 * Position of the chosen resume, or -1 when none is chosen.
	 */
	public int index = -1;
	
	private IOnSubscribeBtnListener listener;

	public ResumeCheckAdapter() {

	}

	public ResumeCheckAdapter(List<ResumeBean> stuList, Context context) {
		this.stuList = stuList;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setListener(IOnSubscribeBtnListener listener) {
		this.listener = listener;
	}


	@Override
	public int getCount() {
		return stuList == null ? 0 : stuList.size();
	}

	@Override
	public ResumeBean getItem(int position) {
		return stuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_list_resume_check, null);
		AutoUtils.autoSize(view);
		ResumeBean resumeBean = getItem(position);
		CheckBox rb_radio_button = (CheckBox) view
				.findViewById(R.id.rb_radio_button);
		TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		rb_radio_button.setText(resumeBean.getResumeName());
		// The check is set before the change listener is attached, so binding does not trigger the
		// listener.
		rb_radio_button.setChecked(position == index);
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onHearImgeviewClick(position);
				}
			}
		});
		rb_radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking a row makes it the selection. Unchecking clears the selection only if
				// this row held it; for example, index 2 stays when row 0 is unchecked.
				if(isChecked) {
					index = position;
				}
				else {
					if(index == position) {
						index = -1;
					}
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

}
