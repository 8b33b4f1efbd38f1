/*
 * Lays out a list of strings as text views in wrapping rows that are stacked vertically. showData
 * fills a row until the next child's measured width would pass mMaxWidth, and then starts a new
 * row. onMeasure derives mMaxWidth from the width spec, so rows built before the first measure use
 * the 1280 default. Entries equal to keyAddAt render as an add button. Clicks and long-clicks
 * report through IAddAtListener, and a long-click also removes the entry and rebuilds every row.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.interfaces.IAddAtListener;
import com.zalroto.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的控件
 */
public class CustomWaterFallViewGroup extends LinearLayout {

    public CustomWaterFallViewGroup(Context context) {
        super(context);
        mcontext = context;
        init();
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public CustomWaterFallViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        init();
    }

    /**
     * Usable row width in pixels, replaced on every measure by the width spec size minus
     * horizontal padding.
     */
    private int mMaxWidth = 1280;
    private Context mcontext;
    /**
     * Children at indexes below this get no click handlers, so the entry at index 0 never reacts
     * to taps.
     */
    private int startIndex = 1;
    private int endIndex = 0;
    /**
     * After setData this is the caller's own list object, so removals made by a long-click also
     * change that list.
     */
    private List<String> stringList = new ArrayList();
    private IAddAtListener addAtListener;
    public final static String keyAddAt = "@addAt";
    /**
     * Only positions 0 through maxAtNum (0 to 3) may show the add icon or fire clickNewAt.
     */
    private int maxAtNum = 3;

    private void init() {
        this.setOrientation(VERTICAL);
    }

    public void setAddAtListener(IAddAtListener addAtListener) {
        this.addAtListener = addAtListener;
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获得容器可用空间

        int withSize = MeasureSpec.getSize(widthMeasureSpec);
        mMaxWidth = withSize - getPaddingLeft() - getPaddingRight();
        CommonUtils.log("hhhhhhhhhhh=" + heightMeasureSpec);
        CommonUtils.log("wwwwwwwwwww=" + withSize);
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The width is reported as the full screen width whatever the spec says, while the height
        // comes from the LinearLayout measure above.
        setMeasuredDimension(screenWidth, getMeasuredHeight());
    }

    /**
     * 摆放位置
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void setData(List<String> stringlist) {
        stringList = stringlist;
        showData();
    }

    private void showData() {
        // Every rebuild discards all old rows and children and inflates fresh ones, so earlier
        // listeners are dropped with them.
        this.removeAllViews();
        LinearLayout linearLayout = (LinearLayout) View.inflate(mcontext, R.layout.item_water_fall_h, null);
        this.addView(linearLayout);
        // 当前使用宽度
        int currentWidth = 0;

        //添加每个view 到这个viewgroup中
        for (int i = 0; i < stringList.size(); i++) {
            final String str = stringList.get(i);
            final View childView = View.inflate(mcontext, R.layout.water_fall_textview, null);
            TextView textView = (TextView) childView.findViewById(R.id.water_fall_textview);
            // The marker entry shows blank text. For example, at index 2 it also gets the icon,
            // while at index 4 it stays blank with no icon.
            if (keyAddAt.equals(str)) {
                textView.setText("  ");
                if (i < maxAtNum + 1) {
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_at_add, 0);
                }
            } else {
                textView.setText(str);
            }
            // Measuring unconstrained gives the child's natural width, which is what the fit test
            // compares against mMaxWidth.
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cWidth = childView.getMeasuredWidth();
            // 不超出当前容器
            if (currentWidth + cWidth <= mMaxWidth) {
// 不换行
                currentWidth += cWidth;
            } else {
// 换下一行
                currentWidth = 0;
                linearLayout = (LinearLayout) View.inflate(mcontext, R.layout.item_water_fall_h, null);
                this.addView(linearLayout);
            }
            linearLayout.addView(childView);

            if (i >= startIndex && i < stringList.size()) {
                final int index = i;
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.log("您点击了" + stringList.get(index));
                        // Only the last entry acts on a click. For example, with four entries only
                        // index 3 reaches clickNewAt, and an index past maxAtNum just logs.
                        if (addAtListener != null && index == stringList.size() - 1) {
                            if (index < maxAtNum + 1) {
                                addAtListener.clickNewAt(index);
                            } else {
                                CommonUtils.log("maxAtNumsize=" + maxAtNum);
                            }
                        }

                    }
                });
                // Marker entries cannot be long-pressed away. Ordinary entries are removed,
                // reported by their old index, and then every row is rebuilt.
                if (!keyAddAt.equals(stringList.get(index))) {
                    childView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            stringList.remove(index);
                            addAtListener.clickUser(index);
                            showData();
                            return false;
                        }
                    });
                }
            }
        }

    }
}
