// Stand-in for IRecyclerView (com.aspsine.irecyclerview, not served by any registry): load-more callback.
package com.aspsine.irecyclerview;

/**
 * 列表滚动到露出最后一行时调用。
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
