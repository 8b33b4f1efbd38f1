// Stand-in for IRecyclerView (com.aspsine.irecyclerview, not served by any registry): refresh callback.
package com.aspsine.irecyclerview;

/**
 * 下拉刷新（或 setRefreshing(true)）开始时调用一次。
 */
public interface OnRefreshListener {

    void onRefresh();
}
