/*
 * Separates a dialog's cancel and confirm taps, each callback receiving the type.
 */
package com.zalroto.android.interfaces;

/**
 * 提示对话框按钮回调，type 为弹出时传入的对话框类型
 */
public interface IOnTipListener {
    void dialogCancle(int type);

    void dialogOk(int type);
}
