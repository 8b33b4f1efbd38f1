/*
 * Holds a short per-resume record through direct getters and setters with no other logic. Most
 * fields are primitive ints that default to 0, and auditStatus is the one nullable number.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

public class ResumeBean implements Serializable {

    private int id;
    private String resumeName;
    private String nickName;    //代理人昵称
    private int resumeStatus;
    private int resumeType;
    private int openMode;
    private int isDefault;
    private int perFull;
    private int workerType;
    /**
     * Boxed Integer, so null stays distinguishable from 0, unlike the int fields above.
     */
    private Integer auditStatus; // 审核状态


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResumeName() {
        return resumeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public int getResumeStatus() {
        return resumeStatus;
    }

    public void setResumeStatus(int resumeStatus) {
        this.resumeStatus = resumeStatus;
    }

    public int getResumeType() {
        return resumeType;
    }

    public void setResumeType(int resumeType) {
        this.resumeType = resumeType;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getPerFull() {
        return perFull;
    }

    public void setPerFull(int perFull) {
        this.perFull = perFull;
    }

    public int getWorkerType() {
        return workerType;
    }

    public void setWorkerType(int workerType) {
        this.workerType = workerType;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException
     * when null.
     */
    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }
}
