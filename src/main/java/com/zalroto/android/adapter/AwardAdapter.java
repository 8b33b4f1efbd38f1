/*
 * Shows award items, each with a name, a price label, an image and a button whose taps are
 * reported by position to an IOnSubscribeBtnListener.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AwardBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AwardAdapter  extends  BaseAdapter<AwardBean>{

	public AwardAdapter(Activity context, List<AwardBean> datas) {
		super(context, datas);
	}
	
	private  IOnSubscribeBtnListener listener;


	
	private int index=-1;

	public void setListener(IOnSubscribeBtnListener listener) {
		this.listener = listener;
	}



 



	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHoler(inflateView(R.layout.item_award, parent));
	}

	class ViewHoler extends BaseViewHolder{

		Button bt_yuyue;
		TextView tv_price,tv_name;
		ImageView iv_award;
		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			bt_yuyue=fv(R.id.bt_yuyue, itemView);
			tv_price=fv(R.id.tv_price, itemView);
			tv_name=fv(R.id.tv_name, itemView);
			iv_award=fv(R.id.iv_award, itemView);
		}

		@Override
		public void onBindData(AwardBean model, final int position) {
			 
			
			// The handler keeps the position bound here and calls the listener without a null
			// check, so setListener must be called before any button can be tapped.
			bt_yuyue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onSubscribe(position);
				}
			});

			// The price is joined to the yuan sign as it is, so a price of 20 reads "¥20".
			setText(tv_price,"¥"+model.getPrice());
			setText(tv_name,model.getName());
			loadImage(iv_award, model.getIco());
		}
	

		
		
		
		
		
	}
	
	
	
}
