/*
 * Shows a list of strings one at a time in a TextSwitcher, sliding the next one up from below
 * every few seconds and reporting taps with the index of the item shown. A Runnable that reposts
 * itself advances currentIndex modulo the list size and calls setText, which plays the in and out
 * animations. The scrolling flag decides whether it keeps going. startScroll and stopScroll set
 * that flag, and the attach and detach callbacks remove or repost the Runnable, so scrolling
 * pauses off screen and resumes on return.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的文字（头条）：每隔一段时间从下往上切换到列表中的下一条，点击回调当前条目的位置
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * 切换间隔（毫秒）
     */
    private static final int SCROLL_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private Context mContext;
    private List<String> list = new ArrayList<>();
    /**
     * 当前显示的条目在 list 中的位置
     */
    private int currentIndex = 0;
    /**
     * True between startScroll and stopScroll; it is kept through detach so onAttachedToWindow
     * knows to resume.
     */
    private boolean scrolling = false;
    private int textColor = Color.BLACK;
    /**
     * 文字大小（px），0 表示用 TextView 默认大小
     */
    private float textSize = 0;
    private ItemClickLisener clickLisener;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Exits without reposting, so stopping, or shrinking the list below two items, ends
            // the chain.
            if (!scrolling || list.size() < 2) {
                return;
            }
            // With three items the index runs 0, 1, 2, 0 and so on.
            currentIndex = (currentIndex + 1) % list.size();
            setText(list.get(currentIndex));
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        if (attrs != null) {
            // 布局里写的 android:textSize / android:textColor 用于每一条文字（属性 id 须按升序排列）
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
            // getDimension returns pixels, matching the COMPLEX_UNIT_PX used in makeView; missing
            // attributes keep 0 and black.
            textSize = a.getDimension(0, 0);
            textColor = a.getColor(1, textColor);
            a.recycle();
        }
        setFactory(this);
        // Offsets are fractions of the view's own height: the new line moves from 1 to 0 and the
        // old one from 0 to -1, so both travel upward together.
        setInAnimation(createAnim(1f, 0f));
        setOutAnimation(createAnim(0f, -1f));
    }

    private Animation createAnim(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(mContext);
        // Both children fill the switcher and overlap, so only the animations show the change.
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(textColor);
        if (textSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // 点击落在文字上，回调的是当前显示条目的位置
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLisener != null && !list.isEmpty()) {
                    clickLisener.onClick(currentIndex);
                }
            }
        });
        return tv;
    }

    /**
     * 设置滚动的文字，从第一条重新开始
     */
    public void setList(List<String> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        // The displayed text is not changed here; only the data and the index are reset.
        currentIndex = 0;
    }

    /**
     * 开始滚动；少于两条时不滚动
     */
    public void startScroll() {
        // Removing first keeps repeated calls from stacking several Runnable chains, which would
        // make the switches come faster.
        removeCallbacks(scrollRunnable);
        scrolling = true;
        if (list.size() > 1) {
            postDelayed(scrollRunnable, SCROLL_INTERVAL);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollRunnable);
    }

    /**
     * @param colorRes 颜色资源 id（如 R.color.color_money）
     */
    public void setTextColor(int colorRes) {
        textColor = getResources().getColor(colorRes);
        // makeView only colours the views it creates, so existing children are recoloured here;
        // every child is a TextView from makeView.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setClickLisener(ItemClickLisener clickLisener) {
        this.clickLisener = clickLisener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时继续滚动
        if (scrolling && list.size() > 1) {
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    public interface ItemClickLisener {
        void onClick(int position);
    }
}
