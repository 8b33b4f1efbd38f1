/*
 * Holds one work-experience entry as a plain serializable record: an int id plus company, job
 * name, job sn, description, and start and end times. Each field is read and written directly
 * through a getter and setter with no checks.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 工作经历
 */
public class PersonWorkExperienceBean implements Serializable {

    /**
     * Defaults to 0 until set; its accessors sit at the end of the class.
     */
    private int id;
    private String entName; // 公司名称
    private String job; // 职位名称
    private String trade; // 职位sn
    private String jobContent; // 工作内容
    /**
     * Start and end times are kept as strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startTime;
    private String endTime;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getJobContent() {
        return jobContent;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
