/*
 * Delivers the checked item's position to the listener through onCheck.
 */
package com.zalroto.android.interfaces;

/**
 * 分类、标签选中回调
 */
public interface IOnClassifyClikeListener {
    void onCheck(int position);
}
