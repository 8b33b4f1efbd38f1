/*
 * Carries one reply in a topic thread: its text, the replier's nickname and avatar, the creation
 * time as a string, the up and down vote counts and the viewer's own vote state.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 话题回复。
 */
public class CommentItemBean implements Serializable {

    private int id;
    private String content;
    private String replyNickName;
    private String replyAvatar;
    private String createTime;
    private int up; // 点赞数
    private int down; // 踩数
    /**
     * Read and written as given with no range check; like every int field here it is 0 until set.
     */
    private int best;
    /**
     * Any value other than 1 or 2, including the default 0, matches neither state in the note;
     * nothing here links it to up or down, so changing a vote means updating those counts
     * separately.
     */
    private int viewpoint; // 1 已赞 2 已踩

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getBest() {
        return best;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public int getViewpoint() {
        return viewpoint;
    }

    public void setViewpoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }
}
