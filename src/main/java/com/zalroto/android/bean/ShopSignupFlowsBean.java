/*
 * Holds one node of a sign-up flow: the sign-up id it belongs to, its name, time and status, three
 * description texts, and a highlight flag. Each field has a plain getter and setter. The class
 * does not choose between the self-run and agency descriptions; that choice is left to callers.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 报名流程节点
 */
public class ShopSignupFlowsBean implements Serializable {

    private int signupId;
    private String nodeName; // 节点名称
    private String nodeTime; // 节点时间
    /**
     * An int status taken as given; nothing here derives it from nodeTime or keeps it consistent
     * with highlight.
     */
    private int nodeStatus; // 节点状态
    /**
     * The three description strings are stored side by side and none is filled from another, so
     * any of them may be null while the others are set.
     */
    private String description;
    private String selfDescription; // 自营岗位说明
    private String agentDescription; // 代招岗位说明
    private boolean highlight; // 是否高亮

    public int getSignupId() {
        return signupId;
    }

    public void setSignupId(int signupId) {
        this.signupId = signupId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeTime() {
        return nodeTime;
    }

    public void setNodeTime(String nodeTime) {
        this.nodeTime = nodeTime;
    }

    public int getNodeStatus() {
        return nodeStatus;
    }

    public void setNodeStatus(int nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSelfDescription() {
        return selfDescription;
    }

    public void setSelfDescription(String selfDescription) {
        this.selfDescription = selfDescription;
    }

    public String getAgentDescription() {
        return agentDescription;
    }

    public void setAgentDescription(String agentDescription) {
        this.agentDescription = agentDescription;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
