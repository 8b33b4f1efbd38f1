/*
 * Holds an interview invitation: job title, interview company, address, contact person and phone,
 * plus onboarding materials text, each a string stored and returned as given.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 面试邀请。
 */
public class EnterpriseInterviewBean implements Serializable {

    /**
     * Only the job title text, with no job id beside it.
     */
    private String recTitle;
    private String interviewCompany;
    private String interviewAddress;
    private String interviewContacts;
    /**
     * Phone kept as text so leading zeros and separators survive; it is not validated here.
     */
    private String interviewPhone;
    /**
     * One string for the materials list; it is not split into items here.
     */
    private String entryData; // 入职资料

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getInterviewCompany() {
        return interviewCompany;
    }

    public void setInterviewCompany(String interviewCompany) {
        this.interviewCompany = interviewCompany;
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

    public String getEntryData() {
        return entryData;
    }

    public void setEntryData(String entryData) {
        this.entryData = entryData;
    }
}
