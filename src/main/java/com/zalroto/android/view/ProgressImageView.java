/*
 * Spins its image around its center with a single reused RotateAnimation: linear, repeating
 * forever, one turn per second. checkRotate starts it when the view is attached and shown and it
 * is not already set. Otherwise it clears whatever animation is present. The attach and visibility
 * callbacks call checkRotate, and detach clears the animation directly.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载进度图片：显示时图片绕中心不停旋转，隐藏或移出窗口时停止
 */
public class ProgressImageView extends ImageView {

    /**
     * 转一圈的时间（毫秒）
     */
    private static final int ROTATE_DURATION = 1000;

    private RotateAnimation rotateAnimation;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ROTATE_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void checkRotate() {
        if (isAttachedToWindow() && isShown()) {
            // The identity check avoids restarting the spin from 0 degrees on every visibility
            // callback.
            if (getAnimation() != rotateAnimation) {
                startAnimation(rotateAnimation);
            }
        } else if (getAnimation() != null) {
            clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The rotation is stopped before the view leaves the window, whatever its visibility.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards against visibility callbacks that arrive before the constructor has assigned the
        // animation.
        if (rotateAnimation != null) {
            checkRotate();
        }
    }
}
