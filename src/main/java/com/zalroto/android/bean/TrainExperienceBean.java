/*
 * Holds one training entry of a resume: an id, a name, an organisation, the content, and a start
 * and end time, each with a plain getter and setter. It is Serializable, so it can be passed in an
 * Intent.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 培训经历（白领简历）
 */
public class TrainExperienceBean implements Serializable {

    private int id;
    private String trainName; // 培训名称
    private String trainOrgan; // 培训机构
    private String trainContent; // 培训内容
    /**
     * startTime and endTime are Strings, so nothing here checks their order, and an end before the
     * start is accepted.
     */
    private String startTime;
    private String endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainOrgan() {
        return trainOrgan;
    }

    public void setTrainOrgan(String trainOrgan) {
        this.trainOrgan = trainOrgan;
    }

    public String getTrainContent() {
        return trainContent;
    }

    public void setTrainContent(String trainContent) {
        this.trainContent = trainContent;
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
