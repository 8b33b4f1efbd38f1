/*
 * An IRecyclerView subclass that only adds isTop, which reports whether the list can scroll no
 * further toward its start.
 */
package com.zalroto.android.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.irecyclerview.IRecyclerView;

/**
 * 带下拉刷新头、加载更多和头尾布局的列表；isTop 供 MyScrollableHelper 判断列表是否已滚到顶部
 */
public class RecyclerViewWrap extends IRecyclerView {

    public RecyclerViewWrap(Context context) {
        super(context);
    }

    public RecyclerViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表已在顶部（不能再向下拉动内容）
     */
    public boolean isTop() {
        // canScrollVertically(-1) is false once the content can't move down any further.
        return !canScrollVertically(-1);
    }
}
