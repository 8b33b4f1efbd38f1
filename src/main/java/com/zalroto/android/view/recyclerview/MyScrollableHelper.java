/*
 * Tells the scrollable layout whether the current container is scrolled to its top. It asks a
 * RecyclerViewWrap directly and otherwise defers to the library helper.
 */
package com.zalroto.android.view.recyclerview;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

public class MyScrollableHelper extends ScrollableHelper {

    private ScrollableContainer container;

    @Override
    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.container = scrollableContainer;
    }
    @Override
    public boolean isTop() {
        // setCurrentScrollableContainer must be called before this, because container is read
        // here.
        if (container.getScrollableView() != null) {
            if (container.getScrollableView() instanceof RecyclerViewWrap) {
                RecyclerViewWrap scrollableView = (RecyclerViewWrap) container.getScrollableView();
                return scrollableView.isTop();
            } else {
                return super.isTop();
            }
        }
        // A container with no scrollable view counts as being at the top.
        return true;
    }
}
