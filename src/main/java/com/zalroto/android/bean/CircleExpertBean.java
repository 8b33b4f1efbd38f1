/*
 * Describes one expert listed in a circle: account id and name, display name and avatar, sex,
 * company and duty, and the section they belong to, all through plain getters and setters.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 圈子专家。
 */
public class CircleExpertBean implements Serializable {

    private int accountId;
    private String account;
    private String name;
    private String avatar;
    /**
     * sex is an int code here, unlike the String sex field in BaseUserInfo, and this class keeps
     * no text name for it.
     */
    private int sex;
    private String company;
    private String duty; // 职务
    /**
     * sectionId and sectionName are set separately, so nothing keeps the name matching the id.
     */
    private int sectionId; // 所属版块
    private String sectionName;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
