/*
 * Holds one certificate or award entry: an int id plus the name, the date obtained and the issuing
 * body as strings.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 证书奖项。
 */
public class CertificateBean implements Serializable {

    private int id;
    private String name; // 证书名称
    /**
     * The date is a plain string with no format check; the getter is named getGetTime because the
     * field itself is called getTime.
     */
    private String getTime; // 获得时间
    private String orgName; // 颁发机构

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
