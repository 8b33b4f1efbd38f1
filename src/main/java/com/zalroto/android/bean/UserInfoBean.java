/*
 * Holds a user's profile: a numeric user id, contact details, real and nick names, avatar, sex,
 * birthday, residence and two hometown fields, motto, work experience, a status, an id card number
 * and a real-name flag. Every field has a plain getter and setter with no validation, and the
 * class is Serializable.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 用户信息，LLApplication 以 JSON 保存
 */
public class UserInfoBean implements Serializable {

    private int userId;
    private String mobile; // 手机号
    private String userName; // 真实姓名
    private String nickName; // 昵称
    private String avatar; // 头像
    /**
     * sexName is kept as text, not as a code.
     */
    private String sexName; // 性别
    /**
     * birthday is a String, and no date format is enforced here.
     */
    private String birthday;
    private String email;
    private String wechatId; // 微信号
    private String location; // 现居住地
    /**
     * home and homeTown are separate fields, and nothing keeps them equal, so a write to one is
     * not seen through the other.
     */
    private String home; // 家乡
    private String homeTown; // 家乡
    private String motto; // 自我格言
    /**
     * workTimeName holds the experience text and workTime holds the time work started; both are
     * Strings with no parsing.
     */
    private String workTimeName; // 工作经验
    private String workTime; // 参加工作时间
    /**
     * status is an int that defaults to 0; only the value 1 has a label.
     */
    private int status; // 1在岗
    /**
     * The id card number is held in full as a plain String.
     */
    private String idcard; // 身份证号
    /**
     * confirmIdCard defaults to 0, so a new object reads as not verified until it is set to 1.
     */
    private int confirmIdCard; // 1已实名

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getHomeTown() {
        return homeTown;
    }

    public void setHomeTown(String homeTown) {
        this.homeTown = homeTown;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getWorkTimeName() {
        return workTimeName;
    }

    public void setWorkTimeName(String workTimeName) {
        this.workTimeName = workTimeName;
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

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getConfirmIdCard() {
        return confirmIdCard;
    }

    public void setConfirmIdCard(int confirmIdCard) {
        this.confirmIdCard = confirmIdCard;
    }
}
