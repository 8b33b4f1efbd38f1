// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served for the support libraries):
// SlidingTabLayout.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 上方的一排标签，每个标题一个 TextView，平分宽度；选中的标签文字 setSelected(true)、加粗，
 * 下方画一条指示线。点标签切换 ViewPager，翻页时选中对应标签。每个标签右上角有一个小红点，
 * showDot / hideMsg 显示、隐藏。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TEXT_SELECTED = 0xFF333333;
    private static final int TEXT_NORMAL = 0xFF999999;
    private static final int INDICATOR = 0xFFFF5A00;
    private static final int DOT = 0xFFFF3B30;

    private final LinearLayout tabsContainer;
    private final List<TextView> tabTexts = new ArrayList<>();
    private final List<View> tabDots = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to the superclass, so colors, sizes and the 14sp text stay fixed here,
     * whereas the real layout reads them from its tl_ styling attributes.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR);
    }

    /**
     * 绑定 ViewPager，每个标题一个标签
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null) {
            throw new IllegalStateException("ViewPager 为空");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("标题不能为空");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        vp.addOnPageChangeListener(this);

        tabsContainer.removeAllViews();
        tabTexts.clear();
        tabDots.clear();
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
        currentTab = Math.min(vp.getCurrentItem(), titles.length - 1);
        updateTabSelection();
    }

    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= tabTexts.size()) {
            return;
        }
        this.currentTab = currentTab;
        updateTabSelection();
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 显示第 position 个标签的小红点
     */
    public void showDot(int position) {
        if (position >= 0 && position < tabDots.size()) {
            tabDots.get(position).setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏第 position 个标签的小红点
     */
    public void hideMsg(int position) {
        if (position >= 0 && position < tabDots.size()) {
            tabDots.get(position).setVisibility(GONE);
        }
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{TEXT_SELECTED, TEXT_NORMAL}));
        int padding = (int) (10 * density);
        text.setPadding(padding, 0, padding, 0);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        View dot = new View(getContext());
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(DOT);
        dot.setBackground(round);
        dot.setVisibility(GONE);
        int size = (int) (6 * density);
        FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        dotLp.topMargin = (int) (8 * density);
        dotLp.rightMargin = (int) (8 * density);
        tab.addView(dot, dotLp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == position) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            }
        });
        // Every tab gets an equal share of the width here, while the real layout sizes tabs to
        // their content unless equal spacing is turned on.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tabTexts.add(text);
        tabDots.add(dot);
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView text = tabTexts.get(i);
            boolean selected = i == currentTab;
            text.setSelected(selected);
            text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab >= 0 && currentTab < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(currentTab);
            float width = Math.min(tab.getWidth(), 20 * density);
            float left = tab.getLeft() + (tab.getWidth() - width) / 2;
            canvas.drawRect(left, getHeight() - 2 * density, left + width, getHeight(), indicatorPaint);
        }
    }

    /**
     * Empty here, so the indicator jumps to the new tab when the page is selected, instead of
     * following the swipe offset as in the real layout.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < tabTexts.size() && position != currentTab) {
            currentTab = position;
            updateTabSelection();
            View tab = tabsContainer.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
