/*
 * Holds one message as four strings: sender name, avatar, content and time. The time is kept as
 * raw text, so any ordering by time must parse it first.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageBean implements Serializable {

    private String userName;
    private String avatar;
    private String content;
    private String time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
