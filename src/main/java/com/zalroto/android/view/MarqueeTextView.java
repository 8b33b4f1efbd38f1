/*
 * Rotating ticker that shows one text-and-image page at a time. The constructor inflates a
 * ViewFlipper and starts it cycling every four seconds with the mess_in and mess_out animations.
 * setData then replaces its pages, one per string, and forwards text taps to the supplied
 * listener. clearViewFlipper stops the rotation and drops the flipper, after which setData no
 * longer builds pages.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalroto.android.R;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 跑马灯
 */
public class MarqueeTextView extends LinearLayout {

    private Context mContext;

    private ViewFlipper mViewFlipper;

    private View mView;

    /**
     * Page texts. urls is read at the same index, so it must be at least as long as this array.
     */
    private String[] strs;

    private String[] urls;

    public MarqueeTextView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBasicView();
    }

    /**
     * Stores the arrays and the listener before rebuilding, because initViewFipper reads all
     * three.
     */
    public void setData(String[] str, String[] urls, OnTextClickListener onTextClickListener) {
        this.strs = str;
        this.urls = urls;
        this.mOnTextClickListener = onTextClickListener;
        initViewFipper();
    }


    private void initBasicView() {
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_viewflipper, null);

        mViewFlipper = (ViewFlipper) mView
                .findViewById(R.id.viewflipper);

        // 设置View进入屏幕时候使用的动画
        mViewFlipper.setInAnimation(mContext, R.anim.mess_in);
        // 设置View退出屏幕时候使用的动画
        mViewFlipper.setOutAnimation(mContext, R.anim.mess_out);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.addView(mView, params);

        // Flipping starts before any pages exist, so pages added later by setData join a rotation
        // that is already running.
        mViewFlipper.startFlipping();

        //设置View的切换时间间隔。以毫秒为单位。,每隔4s换一次View
        mViewFlipper.setFlipInterval(4000);
    }

    /**
     * 调用ViewFlipper使用结束之后，调用本方法回收相关资源
     */
    public void clearViewFlipper() {
        if (mView != null) {
            // 停止自动播放新闻通告
            if (mViewFlipper != null) {
                mViewFlipper.stopFlipping();
                mViewFlipper.removeAllViews();
                mViewFlipper = null;
            }
            mView = null;
        }

    }

    private void initViewFipper() {
        // An empty array keeps the current pages instead of clearing them. A cleared flipper makes
        // this method do nothing.
        if (strs.length == 0 || mViewFlipper == null) {
            return;
        }
        // 移除所有子View
        mViewFlipper.removeAllViews();

        for (int i = 0; i < strs.length; i++) {
            View img_mess = CommonUtils
                    .inflateView(mViewFlipper.getContext(),
                            R.layout.layout_mess_img_txt);
            AutoUtils.autoSize(img_mess);
            final TextView tv = (TextView) CommonUtils.fv(R.id.tv_mess, img_mess);
            ImageView img = (ImageView) CommonUtils.fv(R.id.img_mess, img_mess);
            tv.setText(strs[i]);
            // Each page's image loads from the URL at the same index, with user_dh passed as the
            // image loader's drawable argument.
            ImageLoader.loadImage(img, urls[i], new int[]{R.drawable.user_dh});
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnTextClickListener != null) {
                        // The listener receives the tapped TextView, not its index, so callers
                        // read its text to tell pages apart.
                        mOnTextClickListener.onClick(tv);
                    }
                }
            });
            mViewFlipper.addView(img_mess);
        }
    }


    private OnTextClickListener mOnTextClickListener;

    public interface OnTextClickListener {
        void onClick(View v);
    }


}
