/*
 * Holds one topic's details: id, title, content, the author's nickname and avatar, creation time,
 * a picture string, and reply, view and focus counts, with plain getters and setters. It is
 * Serializable, so it can go into an Intent or Bundle, and TopicBean extends it.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 话题详情
 */
public class TopicDetailBean implements Serializable {

    private int id;
    private String title;
    private String content;
    private String authorNickName;
    private String authorAvatar;
    private String createTime;
    /**
     * Several addresses share this one String, and a reader must split it on the \r\n pair:
     * "a.jpg\r\nb.jpg" gives two entries. It stays null unless set.
     */
    private String pictures; // 图片地址，以 \r\n 分隔
    /**
     * The counts are plain ints that read 0 when never set.
     */
    private int replyCount;
    private int viewCount;
    private int focusCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }
}
