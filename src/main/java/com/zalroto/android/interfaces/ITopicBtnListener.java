/*
 * Gives each row button its own callback: comment, like, down, report and avatar.
 */
package com.zalroto.android.interfaces;

/**
 * 话题/评论列表项上的按钮回调
 */
public interface ITopicBtnListener {
    void commentClick(int position);

    void likeClick(int position);

    void downClick(int position);

    void reportClick(int position);

    void userImageClick(int position);
}
