/*
 * Collects an employee onboarding form: staff id, department and recruiter, personal details,
 * household and address data, bank account, social insurance, emergency contact and the strings
 * for supporting documents. Every value except staffId and confirmIdCard is a String, so dates,
 * codes and yes or no choices arrive as text and need parsing before use. Accessors store and
 * return fields unchanged with no validation, and related fields such as the two id card numbers
 * or the two name fields are kept in step only by the callers.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 入职登记信息。
 */
public class EnrollRecordBean implements Serializable {

    /**
     * Int staff id, 0 until set.
     */
    private int staffId;
    private String deptName;
    private String recName;
    /**
     * userName and name are separate fields; setting one leaves the other unchanged.
     */
    private String userName;
    private String name;
    /**
     * idCard and userIdCard are likewise independent strings; a caller that needs them to match
     * must compare them itself.
     */
    private String idCard;
    private String userIdCard;
    /**
     * Any other value, including the unset 0, is not marked as real-name verified under the
     * existing note.
     */
    private int confirmIdCard; // 1 已实名
    /**
     * A date held as text; its format is not checked here.
     */
    private String planEntryDate;
    private String birthday;
    /**
     * Sex and the marital, childbirth, education, nation and politics fields below are strings
     * whose codes or labels are not defined in this class.
     */
    private String sex;
    private String marryState;
    private String birthState;
    private String education;
    /**
     * Work start time as text, not parsed.
     */
    private String workTime;
    private String nation;
    private String politics;
    /**
     * Province and city are held as strings, not int ids as in CompanyBean.
     */
    private String province;
    private String city;
    private String address;
    /**
     * Bank name, branch in bankOpen and card number are free text; the card number is not checked
     * for length or digits here.
     */
    private String bankName;
    private String bankOpen; // 开户支行
    private String cardNum;
    /**
     * Kept as the strings "1" and "2" rather than ints, so compare with equals, not ==; any other
     * value, including null, matches neither.
     */
    private String firstSb; // 首次参保：1 是 2 否
    private String sbAccount; // 社保账号
    /**
     * Current living address, separate from the address field above.
     */
    private String liveAddress;
    private String mobile;
    private String urgentName;
    /**
     * Emergency contact phone as text with no format check.
     */
    private String urgentTell;
    private String urgentRelation;
    /**
     * Each field from here to leaveOffice is a string stored and returned unchanged, null until
     * set; no format is enforced.
     */
    private String idFront;
    private String idBack;
    /**
     * userFront and userBack are kept apart from idFront and idBack; each pair is set separately.
     */
    private String userFront;
    private String userBack;
    private String idCopy;
    private String idPhoto;
    private String diploma;
    private String bankCard;
    private String leaveOffice;

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the idCard string as set; it is not masked here.
     */
    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    /**
     * Returns the raw int code; 1 is the only value with a stated meaning.
     */
    public int getConfirmIdCard() {
        return confirmIdCard;
    }

    public void setConfirmIdCard(int confirmIdCard) {
        this.confirmIdCard = confirmIdCard;
    }

    public String getPlanEntryDate() {
        return planEntryDate;
    }

    public void setPlanEntryDate(String planEntryDate) {
        this.planEntryDate = planEntryDate;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMarryState() {
        return marryState;
    }

    public void setMarryState(String marryState) {
        this.marryState = marryState;
    }

    public String getBirthState() {
        return birthState;
    }

    public void setBirthState(String birthState) {
        this.birthState = birthState;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPolitics() {
        return politics;
    }

    public void setPolitics(String politics) {
        this.politics = politics;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankOpen() {
        return bankOpen;
    }

    public void setBankOpen(String bankOpen) {
        this.bankOpen = bankOpen;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * Returns the stored string, so test it against "1" with equals.
     */
    public String getFirstSb() {
        return firstSb;
    }

    public void setFirstSb(String firstSb) {
        this.firstSb = firstSb;
    }

    public String getSbAccount() {
        return sbAccount;
    }

    public void setSbAccount(String sbAccount) {
        this.sbAccount = sbAccount;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }

    public String getUrgentTell() {
        return urgentTell;
    }

    public void setUrgentTell(String urgentTell) {
        this.urgentTell = urgentTell;
    }

    public String getUrgentRelation() {
        return urgentRelation;
    }

    public void setUrgentRelation(String urgentRelation) {
        this.urgentRelation = urgentRelation;
    }

    public String getIdFront() {
        return idFront;
    }

    public void setIdFront(String idFront) {
        this.idFront = idFront;
    }

    public String getIdBack() {
        return idBack;
    }

    public void setIdBack(String idBack) {
        this.idBack = idBack;
    }

    public String getUserFront() {
        return userFront;
    }

    public void setUserFront(String userFront) {
        this.userFront = userFront;
    }

    public String getUserBack() {
        return userBack;
    }

    public void setUserBack(String userBack) {
        this.userBack = userBack;
    }

    public String getIdCopy() {
        return idCopy;
    }

    public void setIdCopy(String idCopy) {
        this.idCopy = idCopy;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(String idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getLeaveOffice() {
        return leaveOffice;
    }

    public void setLeaveOffice(String leaveOffice) {
        this.leaveOffice = leaveOffice;
    }
}
