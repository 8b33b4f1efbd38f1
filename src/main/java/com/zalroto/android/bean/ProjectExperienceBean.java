/*
 * Holds one project-experience entry as a plain serializable record: an int id, the project name,
 * responsibility, description and link, and start and end times. Each field has a getter and
 * setter that read or write it directly with no validation, so the strings stay null and id stays
 * 0 until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 项目经历（白领简历）
 */
public class ProjectExperienceBean implements Serializable {

    private int id;
    private String projectName; // 项目名称
    private String projectResponsibility; // 项目职责
    private String projectContent; // 项目描述
    /**
     * The link is stored as a plain string; nothing here checks that it is a well-formed address.
     */
    private String projectUrl; // 项目链接
    /**
     * Times are strings and are neither parsed nor ordered here.
     */
    private String startTime;
    private String endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectResponsibility() {
        return projectResponsibility;
    }

    public void setProjectResponsibility(String projectResponsibility) {
        this.projectResponsibility = projectResponsibility;
    }

    public String getProjectContent() {
        return projectContent;
    }

    public void setProjectContent(String projectContent) {
        this.projectContent = projectContent;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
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
}
