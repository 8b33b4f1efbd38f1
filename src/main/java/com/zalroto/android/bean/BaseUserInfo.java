/*
 * Carries a user's basic profile for resume editing: identity keys, contact details, sex, two
 * places each split into province, city and county, and a few free-text fields. Every method is a
 * getter or setter with no checks, so the object only carries values between whatever fills it and
 * the editing page.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 简历编辑页读取的用户基础信息。
 */
public class BaseUserInfo implements Serializable {

    /**
     * id and userId are distinct ints, and both read 0 until set; nothing in this class links one
     * to the other.
     */
    private int id;
    private int userId;
    private String avatar;
    private String nickName;
    private String userName;
    /**
     * birthday and workTime are plain strings, so this class checks no date format.
     */
    private String birthday;
    /**
     * mobile and email are stored as given, with no format check.
     */
    private String mobile;
    private String email;
    /**
     * The code and sexName are set separately, and nothing here keeps them consistent.
     */
    private String sex; // 性别编码
    private String sexName;
    /**
     * location sits beside its own province, city and county parts; setting one does not update
     * the others, so code that changes the parts must also set the combined string if it relies on
     * it.
     */
    private String location; // 居住地
    private String locationProvince;
    private String locationCity;
    private String locationCounty;
    /**
     * home follows the same pattern as location, with homeProvince, homeCity and homeCounty held
     * separately.
     */
    private String home; // 家乡
    private String homeProvince;
    private String homeCity;
    private String homeCounty;
    private String wechatId;
    private String motto; // 个人描述
    private String workTime; // 参加工作时间
    /**
     * Only the value 1 has a meaning given here; an unset status reads 0.
     */
    private int status; // 1 在岗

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public void setLocationProvince(String locationProvince) {
        this.locationProvince = locationProvince;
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

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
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

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
