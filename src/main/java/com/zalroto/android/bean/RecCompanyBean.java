/*
 * Holds one job listing recruited on the platform's behalf, together with its company, pay,
 * location, requirements, reward, and whether it already belongs to the current shop. Every field
 * is private, with a getter and setter that read or write it directly, without checks or
 * conversion. The class implements Serializable, so instances can go through Java serialization,
 * which also requires the runtime type of the welfares list to be serializable.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 平台代招岗位
 */
public class RecCompanyBean implements Serializable {

    private int recId;
    private int entId;
    private String recTitle;
    private String entName;
    /**
     * Pay is kept as display text rather than a number, so it cannot be compared or summed here.
     */
    private String wagesText; // 薪资
    private String cityName;
    private String countyName;
    /**
     * setWelfares stores the given list reference and getWelfares returns that same reference, so
     * a change made through either side shows in both; null stays null.
     */
    private List<String> welfares; // 福利标签
    private String gender;
    private String age;
    private String jobExp;
    /**
     * A primitive double that defaults to 0.0 until set.
     */
    private double bonus; // 悬赏金
    private String logo;
    /**
     * Defaults to false until set.
     */
    private boolean joinedShop; // 是否已加入本店

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getWagesText() {
        return wagesText;
    }

    public void setWagesText(String wagesText) {
        this.wagesText = wagesText;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public List<String> getWelfares() {
        return welfares;
    }

    public void setWelfares(List<String> welfares) {
        this.welfares = welfares;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getJobExp() {
        return jobExp;
    }

    public void setJobExp(String jobExp) {
        this.jobExp = jobExp;
    }

    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isJoinedShop() {
        return joinedShop;
    }

    public void setJoinedShop(boolean joinedShop) {
        this.joinedShop = joinedShop;
    }
}
