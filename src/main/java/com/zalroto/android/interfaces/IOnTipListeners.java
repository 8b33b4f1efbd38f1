/*
 * Like IOnTipListener, but with two choice callbacks beside cancel, each receiving the type.
 */
package com.zalroto.android.interfaces;

/**
 * 两个选项的提示对话框回调
 */
public interface IOnTipListeners {
    void dialogCancle(int type);

    void dialogItem1(int type);

    void dialogItem2(int type);
}
