/*
 * Holds one education history entry: id, school name and school id, education level code and its
 * display name, major, and start and end times as strings.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 教育经历。
 */
public class EduBean implements Serializable {

    /**
     * Int id, 0 until set.
     */
    private int id;
    private String school;
    /**
     * School id as an int, kept separately from the school name text.
     */
    private int schoolId;
    /**
     * Pairs with educationName; the two are set separately and nothing here keeps them matching.
     */
    private String education; // 学历编码
    private String educationName;
    private String major;
    /**
     * Times are kept as text, so comparing start and end needs parsing; no order between them is
     * checked.
     */
    private String startTime;
    private String endTime;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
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
