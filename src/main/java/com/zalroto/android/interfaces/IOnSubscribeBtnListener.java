/*
 * Reports the row position for either a subscribe tap or an avatar tap.
 */
package com.zalroto.android.interfaces;

/**
 * 列表项按钮回调：报名/订阅按钮和头像图片
 */
public interface IOnSubscribeBtnListener {
    void onSubscribe(int position);

    void onHearImgeviewClick(int position);
}
