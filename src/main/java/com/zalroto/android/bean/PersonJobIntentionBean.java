/*
 * Holds one hoped-for job as two strings, a display name and its sn code, with plain getters and
 * setters; both stay null until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 期望岗位
 */
public class PersonJobIntentionBean implements Serializable {

    private String hopeJob; // 期望岗位名称
    private String hopeTrade; // 期望岗位sn

    public String getHopeJob() {
        return hopeJob;
    }

    public void setHopeJob(String hopeJob) {
        this.hopeJob = hopeJob;
    }

    public String getHopeTrade() {
        return hopeTrade;
    }

    public void setHopeTrade(String hopeTrade) {
        this.hopeTrade = hopeTrade;
    }
}
