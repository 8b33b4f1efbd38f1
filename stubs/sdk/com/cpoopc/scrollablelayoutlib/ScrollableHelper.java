// Stand-in for ScrollableLayout (com.cpoopc.scrollablelayoutlib, not served by any registry):
// ScrollableHelper.
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

/**
 * 告诉 ScrollableLayout 内部可滚动的 View 是否已在顶部。ScrollableLayout 把它放在私有字段 mHelper 里。
 */
public class ScrollableHelper {

    private ScrollableContainer container;

    public ScrollableHelper() {
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.container = scrollableContainer;
    }

    /**
     * 可滚动的 View（RecyclerView、AbsListView、ScrollView、WebView 等）不能再向上滚动时为 true；
     * 没有容器或 View 时也为 true
     */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
