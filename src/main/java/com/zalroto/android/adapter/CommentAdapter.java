/*
 * Binds topic comments to rows showing the replier's name and avatar, relative time, content, and
 * up, down and best counts. Taps on the comment, like and down views are forwarded by position to
 * an ITopicBtnListener. The constructor caps content at ten lines and shows the like view. Each
 * bind fills the text, picks vote icons from the viewpoint value and resets which views are
 * visible.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CommentItemBean;
import com.zalroto.android.interfaces.ITopicBtnListener;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CommentAdapter  extends  BaseAdapter<CommentItemBean>{
	

	private  ITopicBtnListener listener;
	 
	public void setListener(ITopicBtnListener listener) {
		this.listener = listener;
	}

	public CommentAdapter(Activity context, List<CommentItemBean> datas) {
		super(context, datas);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHoler(inflateView(R.layout.item_topic_comment, parent));
	}

	class ViewHoler extends BaseViewHolder {

		TextView tv_content, tv_time,tv_name, tv_comment,
				tv_title, tv_like, tv_down, tv_views;
		ImageView img_head;

		public ViewHoler(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);

			tv_content = fv(R.id.tv_content, itemView);
			// Caps the content at ten lines no matter how long it is.
			tv_content.setMaxLines(10);
			
			tv_name = fv(R.id.tv_name, itemView);
			tv_time = fv(R.id.tv_time, itemView);
			
			tv_comment = fv(R.id.tv_comment, itemView);
			tv_title=fv(R.id.tv_title, itemView);
			tv_like = fv(R.id.tv_like, itemView);
			tv_down = fv(R.id.tv_down, itemView);
			tv_views = fv(R.id.tv_views, itemView);
			img_head = fv(R.id.img_head, itemView);
			tv_like.setVisibility(View.VISIBLE);

		}

		@Override
		public void onBindData(CommentItemBean model,final int position) {
            
			// All three handlers keep the position bound here and call the listener without a null
			// check, so setListener must run before rows can be tapped.
			tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 listener.commentClick(position);
				}
			});
			
			tv_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 listener.likeClick(position);
				}
			});
			
			tv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 listener.downClick(position);
				}
			});
			
			
			setText(tv_time,TimeUtil.timeAgo(model.getCreateTime()));
			setText(tv_name,model.getReplyNickName());
			// The title view is always blanked for comments.
			setText(tv_title, "");
			setText(tv_content,model.getContent());
			
           // Only content over 200 characters goes through limitStringTo140, which receives the
           // view and so may replace the full text set just before. Null or shorter content stays
           // as set.
           if(model.getContent()!=null&&model.getContent().length()>200)
        	   Util_2.limitStringTo140(model.getContent(),tv_content,null);
			
			
			
			// Counts become text by string joining; getBest fills the comment view.
			setText(tv_like,model.getUp()+"");
			setText(tv_down,model.getDown()+"");
			setText(tv_comment,model.getBest()+"");
			loadImage(img_head, model.getReplyAvatar(), R.drawable.head_boy);
			// Viewpoint 1 selects the up icon and 2 selects the down icon. Any other value leaves
			// both unselected. The drawable goes on the left side.
			tv_like.setCompoundDrawablesWithIntrinsicBounds(model.getViewpoint()==1?R.drawable.circle_up_select:R.drawable.circle_up, 0, 0, 0);
			tv_down.setCompoundDrawablesWithIntrinsicBounds(model.getViewpoint()==2?R.drawable.circle_down_select:R.drawable.circle_down, 0, 0, 0);
			// Visibility is reset on every bind, so recycled rows always show the down count and
			// hide the comment and view counts.
			tv_down.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.GONE);
			tv_views.setVisibility(View.GONE);
		}

	}

}
