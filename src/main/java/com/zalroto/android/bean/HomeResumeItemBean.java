/*
 * Holds one resume row for a list, with fields for the row's ids, resume kind, price and owner. It
 * also holds the owner's current job, location codes with their names, education, work-time and
 * activity labels, an attachment address and a selection flag. Every member is a plain field with
 * a getter and setter, and nothing is derived or validated. Whoever builds the item must fill
 * related fields, such as the location codes and names, together.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 简历列表项。
 */
public class HomeResumeItemBean implements Serializable {

    /**
     * Stored separately from resumeId and userId; the bean does not relate the three ids, so use
     * the one the caller needs rather than assuming they match.
     */
    private int id;
    private int resumeId;
    private int userId;
    private String resumeName;
    /**
     * Defaults to 0, which is none of the listed codes, so a row whose type was never set will not
     * match a check for 1, 2 or 3.
     */
    private int resumeType; // 1 白领 2 蓝领 3 附件
    private int workerType;
    /**
     * Null when unset; as a BigDecimal it should be compared with compareTo, since 10 and 10.0
     * differ under equals.
     */
    private BigDecimal currency; // 简历价格（人才币）
    private String avatar;
    private String sexName;
    private String userName;
    private String nickName;
    private String account;
    /**
     * Defaults to 0, so an unset row does not count as in post.
     */
    private int status; // 1 在岗
    private String entName;
    private String job;
    /**
     * The code fields and the matching name fields are set independently; changing a code does not
     * update its name.
     */
    private String locationCity;
    private String locationCounty;
    private String locationCityName;
    private String locationCountyName;
    private String educationName;
    private String workTimeName;
    private String activeName;
    /**
     * Set independently of resumeType; the bean does not require it for type 3 or reject it for
     * other types.
     */
    private String enclosureUrl; // 附件简历地址
    private String createTime;
    /**
     * A selection flag with no logic behind it; it starts false and, as an ordinary serializable
     * field, travels with the object when serialized.
     */
    private boolean base_select; // 是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getResumeName() {
        return resumeName;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public int getResumeType() {
        return resumeType;
    }

    public void setResumeType(int resumeType) {
        this.resumeType = resumeType;
    }

    public int getWorkerType() {
        return workerType;
    }

    public void setWorkerType(int workerType) {
        this.workerType = workerType;
    }

    public BigDecimal getCurrency() {
        return currency;
    }

    public void setCurrency(BigDecimal currency) {
        this.currency = currency;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationCounty() {
        return locationCounty;
    }

    public void setLocationCounty(String locationCounty) {
        this.locationCounty = locationCounty;
    }

    public String getLocationCityName() {
        return locationCityName;
    }

    public void setLocationCityName(String locationCityName) {
        this.locationCityName = locationCityName;
    }

    public String getLocationCountyName() {
        return locationCountyName;
    }

    public void setLocationCountyName(String locationCountyName) {
        this.locationCountyName = locationCountyName;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getWorkTimeName() {
        return workTimeName;
    }

    public void setWorkTimeName(String workTimeName) {
        this.workTimeName = workTimeName;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public String getEnclosureUrl() {
        return enclosureUrl;
    }

    public void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }
}
