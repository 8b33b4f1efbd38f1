/*
 * Binds a list of AreaBean items to buttons, highlights the row whose position equals the stored
 * index, and reports taps by position to an IOnClassifyClikeListener. setIndex moves the highlight
 * and redraws all rows only when the index really changes.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AreaAdapter extends BaseAdapter<AreaBean> {

	public AreaAdapter(Activity context, List<AreaBean> datas) {
		super(context, datas);
	}

	/**
	 * -1 means no row is highlighted, because positions start at 0.
	 */
	private int index=-1;
	public void setIndex(int index){
		if(this.index!=index){
			this.index=index;
			notifyDataSetChanged();
		}
	}

	private IOnClassifyClikeListener listener;
	
	
	 
	public IOnClassifyClikeListener getListener() {
		return listener;
	}

	
	public void setListener(IOnClassifyClikeListener listener) {
		this.listener = listener;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHoler(inflateView(R.layout.item_classify_button, parent));
	}

	class ViewHoler extends BaseViewHolder {
		  
		TextView bt_yuyue;

		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			bt_yuyue = fv(R.id.bt_yuyue, itemView);
			 
		}
 
		@Override
		public void onBindData(AreaBean data, final int position) {
			
		 
		
 
		
			// Both branches run on every bind, so a recycled row drops a highlight it carried for
			// another position.
			if(index==position)setViewSelect(bt_yuyue,true);
			else setViewSelect(bt_yuyue);
			      
			setText(bt_yuyue, data.getName());
		 
			  
			// The click handler is attached only if a listener exists at bind time, so a listener
			// set later reaches rows only once they are bound again.
			if (listener != null)
				bt_yuyue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					listener.onCheck(position);

				}

			});

		}
	 
 
		
	}

}
