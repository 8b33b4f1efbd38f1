/*
 * Holds a set of shop counters as plain int fields, plus two double amounts, each with a direct
 * getter and setter. No counter is derived from another, and nothing checks ranges, so negative or
 * inconsistent values pass through unchanged.
 */
package com.zalroto.android.bean;

/**
 * Unlike the Serializable beans nearby, this class does not implement Serializable, so Java
 * serialization of an instance fails with NotSerializableException.
 */
public class ShopInfoCount {

    private int recommendUser; //推荐中的会员
    private int perfectResume;//完善简历中
    private int openShop;//开店中
    private int invited;
    /**
     * customerBalance and income are doubles, so fractional amounts survive here, while every
     * other counter is an int.
     */
    private double customerBalance;
    private int agentPost;//代理中职位
    private double income;
    private int agentIncreasedEmployee;
    private int delivery;//求职中
    private int increasedEmployee;//招聘中
    private int purchaseResume;//购简数量
    private int increasedPost;

    /**
     * Each getter returns its own field only; for example, agentIncreasedEmployee is not added
     * into increasedEmployee.
     */
    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getIncreasedEmployee() {
        return increasedEmployee;
    }

    public void setIncreasedEmployee(int increasedEmployee) {
        this.increasedEmployee = increasedEmployee;
    }

    public int getPurchaseResume() {
        return purchaseResume;
    }

    public void setPurchaseResume(int purchaseResume) {
        this.purchaseResume = purchaseResume;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public int getIncreasedPost() {
        return increasedPost;
    }

    public void setIncreasedPost(int increasedPost) {
        this.increasedPost = increasedPost;
    }

    public double getCustomerBalance() {
        return customerBalance;
    }

    public void setCustomerBalance(double customerBalance) {
        this.customerBalance = customerBalance;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public int getAgentIncreasedEmployee() {
        return agentIncreasedEmployee;
    }

    public void setAgentIncreasedEmployee(int agentIncreasedEmployee) {
        this.agentIncreasedEmployee = agentIncreasedEmployee;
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

    public int getOpenShop() {
        return openShop;
    }

    public void setOpenShop(int openShop) {
        this.openShop = openShop;
    }
}
