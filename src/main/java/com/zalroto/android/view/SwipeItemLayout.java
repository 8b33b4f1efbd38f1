/*
 * Lays out a list row. The first child is content stretched to the row width, and every other
 * visible child is a menu item placed one after another to the right of it, outside the row's
 * bounds. Sliding is horizontal scrolling, so scrollX is the open distance, kept between 0 and the
 * menu width. setOffset follows the finger directly, while open and close animate through a
 * Scroller that computeScroll advances each frame. The nested listener, attached to a
 * RecyclerView, decides per gesture whether to drag a row, close the open row or let the list
 * scroll, and it tracks a single open row.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单的列表行：第一个子 View 是行的内容（占满宽度），其余子 View 是菜单，依次排在内容右侧，
 * 向左滑动露出菜单。由添加到 RecyclerView 上的 {@link OnSwipeItemTouchListener} 驱动滑动。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Duration in milliseconds of the open and close animations.
     */
    private static final int ANIM_DURATION = 250;

    /**
     * Shared by smoothTo and computeScroll. setOffset and closeNow abort it, so a running
     * animation cannot overwrite a position set by the finger or set immediately.
     */
    private Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * 菜单的总宽度，即最多能滑开的距离
     */
    public int getMenuWidth() {
        // Sums the measured width plus horizontal margins of each visible child after the first.
        // Example: menus 80 and 100 px wide with no margins give 180. It reads measured widths, so
        // it is 0 before the first measure.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    /**
     * 当前滑开的距离
     */
    public int getOffset() {
        return getScrollX();
    }

    public boolean isOpen() {
        // Any positive scroll counts as open, including a row only partly dragged out.
        return getScrollX() > 0;
    }

    /**
     * 跟随手指：把滑开距离设为 offset（限制在 0 到菜单宽度之间）
     */
    public void setOffset(int offset) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Example with a menu width of 180: an offset of 250 becomes 180, and an offset of -30
        // becomes 0.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    /**
     * 不带动画地收起
     */
    public void closeNow() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    private void smoothTo(int offset) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Example: from scrollX 60, opening to 180 starts a 120 px scroll over 250 ms. A zero
        // distance starts nothing and requests no frame.
        int dx = offset - getScrollX();
        if (dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0, ANIM_DURATION);
            // The redraw leads to computeScroll, which drives the animation from then on.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, each frame applies its current x and asks for
        // another frame. Once it finishes, the chain stops.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 触摸点（本 View 坐标，未计滑动）是否落在已露出的菜单上
     */
    boolean isOnMenu(float x) {
        // x is measured from the row's left edge without scroll, and the revealed menu begins at
        // width minus scrollX. Example: width 400 and scrollX 180 means any x of 220 or more is on
        // the menu.
        return isOpen() && x >= getWidth() - getScrollX();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 内容
        View content = getChildAt(0);
        // The content is first measured against the parent's spec to find the row height and its
        // preferred width.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        // resolveSize gives the desired size under AT_MOST (capped) or UNSPECIFIED, and the spec
        // size under EXACTLY.
        int width = resolveSize(content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + clp.topMargin + clp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // 内容占满本 View 的宽度
        int contentWidth = width - getPaddingLeft() - getPaddingRight() - clp.leftMargin - clp.rightMargin;
        // The content is remeasured EXACTLY to fill the row's inner width whatever its own layout
        // width. Its height is pinned to its first measured height.
        if (content.getMeasuredWidth() != contentWidth) {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        // 菜单与行等高，宽度按自身
        int menuHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // Measuring against an UNSPECIFIED parent width lets wrap_content menus take their
            // natural width, while a fixed lp.width is kept as given.
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            // Menus are forced to the row height minus their vertical margins. The clamp keeps the
            // spec from going negative.
            int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, menuHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            menu.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        // Content and menus share the top padding as a baseline and each adds its own top margin.
        int left = getPaddingLeft() + clp.leftMargin;
        int top = getPaddingTop();
        content.layout(left, top + clp.topMargin, left + content.getMeasuredWidth(), top + clp.topMargin + content.getMeasuredHeight());
        // Menus start at the right inner edge, just past the visible area when scrollX is 0, and
        // are revealed by scrolling.
        left = r - l - getPaddingRight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            int ml = left + lp.leftMargin;
            menu.layout(ml, top + lp.topMargin, ml + menu.getMeasuredWidth(), top + lp.topMargin + menu.getMeasuredHeight());
            // Each menu advances the cursor by its left margin, width and right margin, the same
            // sum getMenuWidth uses.
            left = ml + menu.getMeasuredWidth() + lp.rightMargin;
        }
        // 菜单宽度变小时不超出
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 行被回收复用前收起
        closeNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Measure and layout cast every child's params to MarginLayoutParams, so only those are
        // accepted.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Existing margins are copied when present; other params keep only their width and height.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    /**
     * 在 RecyclerView 上处理行的侧滑：横向拖动行时滑开/收起菜单；有打开的行时，
     * 触摸别处（或该行内容）先把它收起；点击菜单后菜单收起。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * touchSlop is the distance a finger must travel before the direction is decided.
         * minFlingVelocity, in px/s, decides whether a release counts as a fling.
         */
        private final int touchSlop;
        private final int minFlingVelocity;
        /**
         * Recycled in reset and obtained again on the next tracked event.
         */
        private VelocityTracker velocityTracker;

        /**
         * 当前打开菜单的行
         */
        private SwipeItemLayout openItem;
        /**
         * 本次手势按下的行
         */
        private SwipeItemLayout touchItem;
        private float downX, downY;
        /**
         * The row's offset at the down event, used as the base that the drag distance is added to.
         */
        private int downOffset;
        /**
         * 正在横向拖动行
         */
        private boolean dragging;
        /**
         * 本次手势已被用来收起菜单或已成为列表滚动，不再处理
         */
        private boolean ignoreGesture;
        /**
         * 本次手势整体被拦截（只用来收起打开的行）
         */
        private boolean swallowGesture;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration vc = ViewConfiguration.get(context);
            touchSlop = vc.getScaledTouchSlop();
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
            // Events are tracked from both callbacks, since after interception the RecyclerView
            // sends the rest of the gesture to onTouchEvent.
            trackVelocity(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    ignoreGesture = false;
                    swallowGesture = false;
                    // This yields null when no row is under the finger or the row holds no
                    // SwipeItemLayout.
                    touchItem = findSwipeItem(rv.findChildViewUnder(ev.getX(), ev.getY()));
                    if (openItem != null && openItem.isOpen()) {
                        boolean onOpenMenu = touchItem == openItem
                                && openItem.isOnMenu(ev.getX() - itemLeft(rv, openItem));
                        // A down anywhere except on the open row's revealed menu, including on
                        // that row's content, closes the row. swallowGesture makes onTouchEvent
                        // drop the rest of this gesture.
                        if (!onOpenMenu) {
                            // 先收起打开的行，本次手势不再往下传
                            openItem.close();
                            openItem = null;
                            swallowGesture = true;
                            return true;
                        }
                    }
                    // A down on the open menu ends up here with openItem still set, so that row
                    // can then be dragged closed.
                    downOffset = touchItem != null ? touchItem.getOffset() : 0;
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Once dragging, keep claiming the gesture; once ignored, or with no row, keep
                    // passing it on.
                    if (touchItem == null || ignoreGesture || dragging) {
                        return dragging;
                    }
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Example with a slop of 16: dx 5 and dy 20 hand the gesture to the list for
                    // the rest of it.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        // 列表纵向滚动
                        ignoreGesture = true;
                        return false;
                    }
                    // A drag is claimed only if the row has menus and the swipe goes left, or goes
                    // right on a row that is already open. A right swipe on a closed row is left
                    // alone.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && touchItem.getMenuWidth() > 0
                            && (dx < 0 || touchItem.isOpen())) {
                        // 向左滑开，或把已打开的行向右收起
                        dragging = true;
                        // downX is rebased to the point where the drag was recognised, so the
                        // offset starts from downOffset instead of jumping by the slop distance.
                        downX = ev.getX();
                        if (rv.getParent() != null) {
                            // Keeps the RecyclerView's parent from taking over the horizontal
                            // gesture.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                    if (touchItem != null && touchItem.isOpen() && !dragging) {
                        // 点在菜单上：让菜单先收到点击，再收起
                        final SwipeItemLayout item = touchItem;
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                item.close();
                            }
                        });
                        // openItem is cleared only if it is this row, since the down logic may
                        // have left a different row in that field.
                        if (openItem == item) {
                            openItem = null;
                        }
                    }
                    // reset clears per-gesture state but keeps openItem across gestures.
                    reset();
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
            trackVelocity(ev);
            // In a swallowed gesture every event is ignored, and the state is reset when the
            // gesture ends.
            if (swallowGesture) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    reset();
                }
                return;
            }
            if (!dragging || touchItem == null) {
                return;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // 左滑增大滑开距离
                    touchItem.setOffset(downOffset - (int) (ev.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float vx = 0;
                    if (velocityTracker != null) {
                        // 1000 gives velocity in pixels per second. A fling faster than the
                        // minimum decides by direction, and a leftward (negative) one opens.
                        velocityTracker.computeCurrentVelocity(1000);
                        vx = velocityTracker.getXVelocity();
                    }
                    boolean open;
                    if (Math.abs(vx) > minFlingVelocity) {
                        open = vx < 0;
                    } else {
                        // Otherwise the row opens only past half the menu. With a 180 px menu, an
                        // offset of 100 opens and 90 closes; exactly 90 also closes because the
                        // test is strict.
                        open = touchItem.getOffset() > touchItem.getMenuWidth() / 2;
                    }
                    if (open) {
                        touchItem.open();
                        openItem = touchItem;
                    } else {
                        touchItem.close();
                        if (openItem == touchItem) {
                            openItem = null;
                        }
                    }
                    reset();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void reset() {
            dragging = false;
            ignoreGesture = false;
            swallowGesture = false;
            touchItem = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        private void trackVelocity(MotionEvent ev) {
            // Clearing at each down keeps movements from the previous gesture out of the velocity.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && velocityTracker != null) {
                velocityTracker.clear();
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
        }

        /**
         * 行在 RecyclerView 中的左边位置
         */
        private static float itemLeft(RecyclerView rv, View item) {
            // Walks up from the row, adding each view's left and translation and subtracting each
            // intermediate parent's scroll. The RecyclerView's own scroll is not subtracted. The
            // walk stops early if a parent is not a View.
            float left = 0;
            View v = item;
            while (v != null && v != rv) {
                left += v.getLeft() + v.getTranslationX();
                if (!(v.getParent() instanceof View)) {
                    break;
                }
                v = (View) v.getParent();
                if (v != rv) {
                    left -= v.getScrollX();
                }
            }
            return left;
        }

        /**
         * 行本身或其中的 SwipeItemLayout
         */
        private static SwipeItemLayout findSwipeItem(View view) {
            // Depth-first in child order, returning the first match. A null view matches neither
            // test and yields null.
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout item = findSwipeItem(group.getChildAt(i));
                    if (item != null) {
                        return item;
                    }
                }
            }
            return null;
        }
    }
}
