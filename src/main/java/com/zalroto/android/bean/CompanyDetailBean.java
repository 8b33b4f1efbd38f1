/*
 * Holds only the company name used when sharing; the value is stored and returned unchanged and is
 * null until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 企业详情（分享用）。
 */
public class CompanyDetailBean implements Serializable {

    private String entName;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }
}
