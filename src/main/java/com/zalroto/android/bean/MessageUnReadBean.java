/*
 * Pairs a message category key with its unread count. The only constructor takes both, so every
 * instance starts with a category and a count, though the setters can change either later.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 未读消息数，通过 EventBus 发送
 */
public class MessageUnReadBean implements Serializable {

    private String messKey; // 消息类别
    private int unReadNum; // 未读数

    public MessageUnReadBean(String messKey, int unReadNum) {
        this.messKey = messKey;
        this.unReadNum = unReadNum;
    }

    public String getMessKey() {
        return messKey;
    }

    public void setMessKey(String messKey) {
        this.messKey = messKey;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
