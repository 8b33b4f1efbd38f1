/*
 * Describes one interview schedule row: a signup id; date, weekday and time strings; type and
 * interview-type labels; job, company and address text; and a flag that says whether the date is
 * shown. Every field has a plain getter and setter, and the class is Serializable.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 面试行程
 */
public class TripItemBean implements Serializable {

    /**
     * signupId is the only numeric key; every other field except the flag is a display String.
     */
    private int signupId;
    private String dateInfo; // 日期时间
    private String dateWeek;
    private String timeInfo;
    /**
     * type and interviewType are both Strings, kept as sent and never checked against a fixed set.
     */
    private String type;
    private String interviewType;
    private String recInfo; // 岗位
    private String companyInfo; // 企业
    private String addressInfo; // 地址
    /**
     * dateShow is false by default and stays false until a setter call changes it.
     */
    private boolean dateShow; // 是否显示日期

    public int getSignupId() {
        return signupId;
    }

    public void setSignupId(int signupId) {
        this.signupId = signupId;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getDateWeek() {
        return dateWeek;
    }

    public void setDateWeek(String dateWeek) {
        this.dateWeek = dateWeek;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInterviewType() {
        return interviewType;
    }

    public void setInterviewType(String interviewType) {
        this.interviewType = interviewType;
    }

    public String getRecInfo() {
        return recInfo;
    }

    public void setRecInfo(String recInfo) {
        this.recInfo = recInfo;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public boolean isDateShow() {
        return dateShow;
    }

    public void setDateShow(boolean dateShow) {
        this.dateShow = dateShow;
    }
}
