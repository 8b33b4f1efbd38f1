// Stand-in for ScrollableLayout (com.cpoopc.scrollablelayoutlib, not served by any registry):
// ScrollableLayout.
package com.cpoopc.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 竖直的 LinearLayout：第一个子 View 是头部，其余子 View 占满布局自身的高度。竖直拖动时先滚动整个布局
 * 把头部滚走（最多滚动头部的高度 maxY），头部全部滚走后由内部可滚动的 View 自己滚动；向下拖动时，
 * mHelper 报告内部 View 已在顶部才把头部滚回来。
 */
public class ScrollableLayout extends LinearLayout {

    /**
     * This layout has no public getter for the helper, while the real one offers getHelper() so
     * callers can set the scrollable container.
     */
    private ScrollableHelper mHelper = new ScrollableHelper();
    private OnScrollListener onScrollListener;
    private int maxY;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean vertical;
    private boolean horizontal;
    private boolean childCanceled;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 头部的高度，即最多能滚动的距离
     */
    public int getMaxY() {
        return maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        maxY = 0;
        if (head != null && head.getVisibility() != GONE) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            MarginLayoutParams lp = (MarginLayoutParams) head.getLayoutParams();
            maxY = head.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // 比可见高度多出头部的高度，头部之后 match_parent 的子 View 正好占满可见高度
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    /**
     * 滚动位置限制在 [0, maxY]
     */
    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        if (target != getScrollY()) {
            super.scrollTo(x, target);
            if (onScrollListener != null) {
                onScrollListener.onScroll(target, maxY);
            }
        }
    }

    /**
     * Here a drag moves the header only as far as the finger moves, and nothing continues after
     * release; the real layout carries a fast swipe on with a scroller fling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                vertical = false;
                horizontal = false;
                childCanceled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!vertical && !horizontal) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    if (dy > touchSlop && dy > dx) {
                        vertical = true;
                        lastY = y;
                    } else if (dx > touchSlop) {
                        horizontal = true;
                    }
                }
                if (vertical) {
                    int delta = (int) (lastY - y);
                    if (delta != 0) {
                        lastY = y;
                    }
                    boolean headerScrolls = (delta > 0 && getScrollY() < maxY)
                            || (delta < 0 && getScrollY() > 0 && mHelper.isTop());
                    if (headerScrolls) {
                        scrollBy(0, delta);
                        if (!childCanceled) {
                            // 子 View 不再收到这次拖动
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            childCanceled = true;
                        }
                        return true;
                    }
                    if (childCanceled && delta != 0) {
                        // 头部滚到头了，拖动交还给子 View
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        childCanceled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (childCanceled) {
                    childCanceled = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }
}
