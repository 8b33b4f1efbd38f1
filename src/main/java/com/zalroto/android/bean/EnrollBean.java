/*
 * Holds one job application record: id, company name, job title, address and application date as a
 * string.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 报名记录。
 */
public class EnrollBean implements Serializable {

    /**
     * Int id, 0 until set.
     */
    private int id;
    private String entName;
    /**
     * Job title text only; this bean holds no job id.
     */
    private String recTitle;
    private String address;
    /**
     * Kept as text exactly as set, so sorting records by date needs parsing first.
     */
    private String applyDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
}
