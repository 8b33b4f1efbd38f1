/*
 * Separates a row tap from its delete tap, each reporting the row position.
 */
package com.zalroto.android.interfaces;

/**
 * 可侧滑删除列表的点击回调
 */
public interface RecyclerItemClickListener {
    void itemClick(int position);

    void deleteClick(int position);
}
