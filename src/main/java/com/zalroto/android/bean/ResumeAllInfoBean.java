/*
 * Holds one resume's full field set as plain mutable state: each private field has exactly one
 * getter and one setter that read or write it directly, with no validation, conversion or derived
 * values. Unset primitive fields read as 0, 0.0 or false, and unset String fields read as null, so
 * callers must treat those defaults as "no value". ResumeWhiteCollar holds one instance of this
 * class in its resume field, next to the lists of experience and skill entries.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * Java serialization of an instance works only while every referenced field value is serializable.
 * With no explicit serialVersionUID, the runtime derives the id from the class structure, so
 * adding or removing a field makes previously serialized instances fail to deserialize.
 */
public class ResumeAllInfoBean implements Serializable{

    /**
     * Independent of the viewFlag on ResumeWhiteCollar: setting one never changes the other.
     */
    private boolean viewFlag;
    private int id;
    private int userId;
    private int resumeType;
    private int workerType;
    private String resumeName;
    /**
     * The current monthly salary is split across mixed types: nowMonthsalary, nowMonthsalarySn and
     * nowMonthsalaryMin are Strings while nowMonthsalaryMax is an int. Code comparing min against
     * max has to parse the String side first, and a missing max reads as 0 rather than null.
     */
    private String nowMonthsalary;
    private String nowMonthsalarySn;
    private String nowMonthsalaryMin;
    private int nowMonthsalaryMax;
    /**
     * All three yearly salary values are Strings, so an absent value is null here, unlike the int
     * monthly maximums.
     */
    private String nowYearsalary;
    private String nowYearsalaryMin;
    private String nowYearsalaryMax;
    /**
     * Same layout as the current monthly salary: hopeMonthsalaryMax is an int while its min and
     * other parts are Strings.
     */
    private String hopeMonthsalary;
    private String hopeMonthsalarySn;
    private String hopeMonthsalaryMin;
    private int hopeMonthsalaryMax;
    private String nowShow;
    private String selfEvaluation;
    /**
     * currency is a double while forceCurrency is a String. The two are stored separately and
     * neither setter touches the other.
     */
    private double currency;
    private String forceCurrency;
    private int auditStatus;
    private int openMode;
    /**
     * The single hope province, city and county sit beside hopeCitys and hopeCitysNames. All are
     * independent Strings, and no method keeps them consistent with one another.
     */
    private String hopeProvince;
    private String hopeCity;
    private String hopeCounty;
    private String hopeCitys;
    private String hopeCitysNames;
    /**
     * The local and home location groups follow the same pattern: separate Strings with no link
     * between them.
     */
    private String localCounty;
    private String localProvince;
    private String localCity;
    private String localAddress;
    private String homeProvince;
    private String homeCity;
    private String homeCounty;
    private String homeAddress;
    /**
     * These int fields default to 0 when never set, so a stored 0 cannot be told apart from an
     * absent value.
     */
    private int resumeStatus;
    private int perFull;
    private int status;
    private int isDefault;
    /**
     * Both timestamps are kept as raw Strings; nothing here parses or orders them.
     */
    private String createTime;
    private String updateTime;

    /**
     * The boolean field uses the is-prefix accessor, so bean introspection sees the property as
     * viewFlag. The int field isDefault, through getIsDefault, is seen as a property named
     * isDefault.
     */
    public boolean isViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getResumeName() {
        return resumeName;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public String getNowMonthsalary() {
        return nowMonthsalary;
    }

    public void setNowMonthsalary(String nowMonthsalary) {
        this.nowMonthsalary = nowMonthsalary;
    }

    public String getNowMonthsalarySn() {
        return nowMonthsalarySn;
    }

    public void setNowMonthsalarySn(String nowMonthsalarySn) {
        this.nowMonthsalarySn = nowMonthsalarySn;
    }

    public String getNowMonthsalaryMin() {
        return nowMonthsalaryMin;
    }

    public void setNowMonthsalaryMin(String nowMonthsalaryMin) {
        this.nowMonthsalaryMin = nowMonthsalaryMin;
    }

    /**
     * Returns 0 when the maximum was never set, which differs from the null that the String
     * minimum returns in the same case.
     */
    public int getNowMonthsalaryMax() {
        return nowMonthsalaryMax;
    }

    public void setNowMonthsalaryMax(int nowMonthsalaryMax) {
        this.nowMonthsalaryMax = nowMonthsalaryMax;
    }

    public String getNowYearsalary() {
        return nowYearsalary;
    }

    public void setNowYearsalary(String nowYearsalary) {
        this.nowYearsalary = nowYearsalary;
    }

    public String getNowYearsalaryMin() {
        return nowYearsalaryMin;
    }

    public void setNowYearsalaryMin(String nowYearsalaryMin) {
        this.nowYearsalaryMin = nowYearsalaryMin;
    }

    public String getNowYearsalaryMax() {
        return nowYearsalaryMax;
    }

    public void setNowYearsalaryMax(String nowYearsalaryMax) {
        this.nowYearsalaryMax = nowYearsalaryMax;
    }

    public String getHopeMonthsalary() {
        return hopeMonthsalary;
    }

    public void setHopeMonthsalary(String hopeMonthsalary) {
        this.hopeMonthsalary = hopeMonthsalary;
    }

    public String getHopeMonthsalarySn() {
        return hopeMonthsalarySn;
    }

    public void setHopeMonthsalarySn(String hopeMonthsalarySn) {
        this.hopeMonthsalarySn = hopeMonthsalarySn;
    }

    public String getHopeMonthsalaryMin() {
        return hopeMonthsalaryMin;
    }

    public void setHopeMonthsalaryMin(String hopeMonthsalaryMin) {
        this.hopeMonthsalaryMin = hopeMonthsalaryMin;
    }

    public int getHopeMonthsalaryMax() {
        return hopeMonthsalaryMax;
    }

    public void setHopeMonthsalaryMax(int hopeMonthsalaryMax) {
        this.hopeMonthsalaryMax = hopeMonthsalaryMax;
    }

    public String getNowShow() {
        return nowShow;
    }

    public void setNowShow(String nowShow) {
        this.nowShow = nowShow;
    }

    public String getSelfEvaluation() {
        return selfEvaluation;
    }

    public void setSelfEvaluation(String selfEvaluation) {
        this.selfEvaluation = selfEvaluation;
    }

    /**
     * Stored as a double, so fractional values are kept, and an unset value reads as 0.0.
     */
    public double getCurrency() {
        return currency;
    }

    public void setCurrency(double currency) {
        this.currency = currency;
    }

    public String getForceCurrency() {
        return forceCurrency;
    }

    public void setForceCurrency(String forceCurrency) {
        this.forceCurrency = forceCurrency;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public String getHopeProvince() {
        return hopeProvince;
    }

    public void setHopeProvince(String hopeProvince) {
        this.hopeProvince = hopeProvince;
    }

    public String getHopeCity() {
        return hopeCity;
    }

    public void setHopeCity(String hopeCity) {
        this.hopeCity = hopeCity;
    }

    public String getHopeCounty() {
        return hopeCounty;
    }

    public void setHopeCounty(String hopeCounty) {
        this.hopeCounty = hopeCounty;
    }

    public String getHopeCitys() {
        return hopeCitys;
    }

    public void setHopeCitys(String hopeCitys) {
        this.hopeCitys = hopeCitys;
    }

    public String getHopeCitysNames() {
        return hopeCitysNames;
    }

    public void setHopeCitysNames(String hopeCitysNames) {
        this.hopeCitysNames = hopeCitysNames;
    }

    public String getLocalCounty() {
        return localCounty;
    }

    public void setLocalCounty(String localCounty) {
        this.localCounty = localCounty;
    }

    public String getLocalProvince() {
        return localProvince;
    }

    public void setLocalProvince(String localProvince) {
        this.localProvince = localProvince;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public String getHomeProvince() {
        return homeProvince;
    }

    public void setHomeProvince(String homeProvince) {
        this.homeProvince = homeProvince;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    public String getHomeCounty() {
        return homeCounty;
    }

    public void setHomeCounty(String homeCounty) {
        this.homeCounty = homeCounty;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public int getResumeStatus() {
        return resumeStatus;
    }

    public void setResumeStatus(int resumeStatus) {
        this.resumeStatus = resumeStatus;
    }

    public int getPerFull() {
        return perFull;
    }

    public void setPerFull(int perFull) {
        this.perFull = perFull;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * An int flag rather than a boolean: callers compare against its numeric value, and unset
     * reads as 0.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the String as given; callers that need an ordered timestamp must parse it themselves.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
