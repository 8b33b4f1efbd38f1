/*
 * Holds an interview notice: update time, interview time, company, interview data, address,
 * contact, phone and remarks, all as strings. Unlike the invitation bean, it carries times and
 * remarks but no job title.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 面试通知。
 */
public class EnterpriseInterviewInfoBean implements Serializable {

    /**
     * Both times are text; sorting notices by time needs parsing, because string order matches
     * time order only for fixed-width, year-first formats.
     */
    private String updateTime;
    private String interviewTime;
    private String interviewCompany;
    /**
     * interviewData is a separate string from interviewTime; the two are set independently.
     */
    private String interviewData;
    private String interviewAddress;
    private String interviewContacts;
    private String interviewPhone;
    /**
     * Free text that is null until set, so display code must handle a missing remark.
     */
    private String remarks;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getInterviewTime() {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public String getInterviewCompany() {
        return interviewCompany;
    }

    public void setInterviewCompany(String interviewCompany) {
        this.interviewCompany = interviewCompany;
    }

    public String getInterviewData() {
        return interviewData;
    }

    public void setInterviewData(String interviewData) {
        this.interviewData = interviewData;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }

    public String getInterviewContacts() {
        return interviewContacts;
    }

    public void setInterviewContacts(String interviewContacts) {
        this.interviewContacts = interviewContacts;
    }

    public String getInterviewPhone() {
        return interviewPhone;
    }

    public void setInterviewPhone(String interviewPhone) {
        this.interviewPhone = interviewPhone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
