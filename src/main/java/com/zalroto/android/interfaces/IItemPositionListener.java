/*
 * Reports the tapped list position to its owner through one callback.
 */
package com.zalroto.android.interfaces;

/**
 * 列表某一项被点击，回传位置
 */
public interface IItemPositionListener {
    void onClickPosition(int position);
}
