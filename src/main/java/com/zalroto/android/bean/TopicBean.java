/*
 * Extends TopicDetailBean, so one object carries a topic's own inherited fields plus a list of
 * replies and a second set of topic* fields: id, title, content, author, avatar, time, reply count
 * and view count. Only getters and setters are added, and nothing keeps the inherited fields and
 * the topic* fields in step. Serializable comes from the parent.
 */
package com.zalroto.android.bean;

import java.util.List;

/**
 * 话题列表项 / 我的回复：话题本身的字段同 TopicDetailBean，另有回复和被回复话题的信息
 */
public class TopicBean extends TopicDetailBean {

    /**
     * Stays null unless set, so code that loops over the replies must check for null first.
     */
    private List<CommentItemBean> bbsReplys; // 回复
    /**
     * topicId is separate from the inherited id, so one object can hold two different topic ids.
     */
    private int topicId;
    private String topicTitle;
    private String topicContent;
    private String topicAuthor;
    private String topicAvatar;
    /**
     * topicTime is a String, like the parent's createTime, so no date parsing happens here.
     */
    private String topicTime;
    private int topicReplyCount;
    private int topicViewCount;

    public List<CommentItemBean> getBbsReplys() {
        return bbsReplys;
    }

    public void setBbsReplys(List<CommentItemBean> bbsReplys) {
        this.bbsReplys = bbsReplys;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicAuthor() {
        return topicAuthor;
    }

    public void setTopicAuthor(String topicAuthor) {
        this.topicAuthor = topicAuthor;
    }

    public String getTopicAvatar() {
        return topicAvatar;
    }

    public void setTopicAvatar(String topicAvatar) {
        this.topicAvatar = topicAvatar;
    }

    public String getTopicTime() {
        return topicTime;
    }

    public void setTopicTime(String topicTime) {
        this.topicTime = topicTime;
    }

    public int getTopicReplyCount() {
        return topicReplyCount;
    }

    public void setTopicReplyCount(int topicReplyCount) {
        this.topicReplyCount = topicReplyCount;
    }

    public int getTopicViewCount() {
        return topicViewCount;
    }

    public void setTopicViewCount(int topicViewCount) {
        this.topicViewCount = topicViewCount;
    }
}
