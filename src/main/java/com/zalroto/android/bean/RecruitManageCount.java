/*
 * Holds a snapshot of recruitment statistics: eleven int counters and two double money totals,
 * customerBalance and income, each with a plain getter and setter and no validation. Unlike
 * PreFreshBean and PersonLanguageSkillBean, it does not implement Serializable. It has no parsing
 * helpers, so it is filled through its setters or by a reflective mapper that matches its
 * camelCase field names exactly.
 */
package com.zalroto.android.bean;

public class RecruitManageCount {

    private int increasedPost;//本月增加岗位数
    private int increasedEmployee;//本月新增入职技师数
    private int agentIncreasedEmployee;//本月代招新增入职技师数（*）
    private int inserviceEmployee;//在职技师数
    private int delivery;//投递简历数
    private int invited;//邀约量
    private double customerBalance;//客户账号余额（*）
    private int purchaseResume;//简历学币购买数（*）
    private int openShop;// 入职店铺开业数（*）
    private int agentPost;//代招岗位
    private int recommendUser;// 分享简历或分享招聘
    private int perfectResume;// 完善简历
    /**
     * 本月增加服务费（*）
     */
    private double income;

    /**
     * income is declared after the counters, with a separate comment. Like customerBalance it is a
     * double, so sums are not exact and it should be rounded before display.
     */
    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    /**
     * Every counter starts at 0 and stays there unless set, so a 0 cannot be told apart from a
     * value that was never supplied.
     */
    public int getIncreasedPost() {
        return increasedPost;
    }

    public void setIncreasedPost(int increasedPost) {
        this.increasedPost = increasedPost;
    }

    public int getIncreasedEmployee() {
        return increasedEmployee;
    }

    public void setIncreasedEmployee(int increasedEmployee) {
        this.increasedEmployee = increasedEmployee;
    }

    public int getAgentIncreasedEmployee() {
        return agentIncreasedEmployee;
    }

    public void setAgentIncreasedEmployee(int agentIncreasedEmployee) {
        this.agentIncreasedEmployee = agentIncreasedEmployee;
    }

    public int getInserviceEmployee() {
        return inserviceEmployee;
    }

    public void setInserviceEmployee(int inserviceEmployee) {
        this.inserviceEmployee = inserviceEmployee;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    /**
     * A double, so any balance arithmetic picks up binary rounding error. Compare amounts with a
     * tolerance or after rounding.
     */
    public double getCustomerBalance() {
        return customerBalance;
    }

    public void setCustomerBalance(double customerBalance) {
        this.customerBalance = customerBalance;
    }

    public int getPurchaseResume() {
        return purchaseResume;
    }

    public void setPurchaseResume(int purchaseResume) {
        this.purchaseResume = purchaseResume;
    }

    public int getOpenShop() {
        return openShop;
    }

    public void setOpenShop(int openShop) {
        this.openShop = openShop;
    }

    public int getAgentPost() {
        return agentPost;
    }

    public void setAgentPost(int agentPost) {
        this.agentPost = agentPost;
    }

    public int getRecommendUser() {
        return recommendUser;
    }

    public void setRecommendUser(int recommendUser) {
        this.recommendUser = recommendUser;
    }

    public int getPerfectResume() {
        return perfectResume;
    }

    public void setPerfectResume(int perfectResume) {
        this.perfectResume = perfectResume;
    }
}
