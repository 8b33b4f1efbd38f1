package com.zalroto.android.bean;

/**
 * This class is package-private, so only classes in com.zalroto.android.bean can use it. Unlike
 * most beans here, it does not extend BaseBean.
 */
class MessagePushBean {

    /**
     * All ids are Strings, so compare them with equals, never ==.
     */
    private String companyId;
    private String interviewId;
    private String sendno;
    private String recruitId;
    private String msg_id;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getInterviewId() {
        return interviewId;
    }

    public void setInterviewId(String interviewId) {
        this.interviewId = interviewId;
    }

    public String getSendno() {
        return sendno;
    }

    public void setSendno(String sendno) {
        this.sendno = sendno;
    }

    public String getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
