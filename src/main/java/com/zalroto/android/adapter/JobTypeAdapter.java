/*
 * Shows job categories as icon-and-title cells in the home header layout, with a tag that pulses
 * while the category's show flag is positive.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.JobTypeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobTypeAdapter extends BaseAdapter<JobTypeBean>{

    public JobTypeAdapter(Activity context, List<JobTypeBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_home_head,parent));
    }

    class ViewHoler extends BaseViewHolder{
        ImageView img_logo;
        TextView tv_name,tv_tag;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            // Views are looked up inside this row's itemView and assigned once per holder.
            img_logo = (ImageView) fv(R.id.img_icon1,itemView);
            tv_name = (TextView) fv(R.id.tv_category1,itemView);
            tv_tag = (TextView) fv(R.id.tv_tag,itemView);
        }

        @Override
        public void onBindData(JobTypeBean model, int position) {
            // loadImage receives both the icon URL and the bean's own drawable resource.
            loadImage(img_logo,model.getIcon(),model.getResDrawable());
            setText(tv_name,model.getTitle());
            // The tag shows only when the show flag is above zero; zero or a negative flag hides
            // it and skips the animation.
            tv_tag.setVisibility(model.getShow_flag() > 0 ? View.VISIBLE : View.GONE);
            if(model.getShow_flag() >0){
                // Fades the tag from 0.1 to full opacity over 3000 ms; infinite repeats in REVERSE
                // mode then fade it back, so it pulses continuously.
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
            /*补间动画开始的透明度为0.1。值为0代表全透明，值为1代表不透明。*/
                alphaAnimation1.setDuration(3000);//设置动画持续时间
                alphaAnimation1.setRepeatCount(-1);//设置重复0代表一次就结束动画，常用值为-1，代表一直循环
                alphaAnimation1.setRepeatMode(Animation.REVERSE);
                tv_tag.setAnimation(alphaAnimation1);//给控件添加动画
                alphaAnimation1.start();//动画开始执行
                alphaAnimation1.setRepeatCount(-1);
            }
        }
    }
}
