/*
 * Stores quota and price values for publishing recruitment posts. For three kinds of post it keeps
 * an int limit paired with an int count already published, and it also keeps four double coin
 * amounts. It only holds what it is given: no method compares a count with its limit, so those
 * checks belong to callers. Every field is a primitive, so Java serialization copies it whole.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

public class PreFreshBean implements  Serializable{
    /**
     * 优秀顶格招聘促销币
     */
    private double topRecruitPromCoin;
    /**
     * 优秀悬赏顶格招聘促销币
     */
    private double topRewardRecruitPromCoin;
    /**
     * 新兵顶格招聘限制量
     */
    private int freshTopRecruitLimit;
    /**
     * 已发布新兵顶格招聘数量
     */
    private int freshTopRecruitNum;
    /**
     * 新兵悬赏顶格招聘限制量
     */
    private int freshTopRewardRecruitLimit;
    /**
     * 已发布新兵悬赏顶格招聘数量
     */
    private int freshTopRewardRecruitNum;
    /**
     * 新兵非悬赏招聘限制量
     */
    private int freshNonrewardRecruitLimit;
    /**
     * 已发布新兵非悬赏招聘数量
     */
    private int freshNonrewardRecruitNum;
    /**
     * 新兵悬赏招聘促销币
     */
    private double freshRewardRecruitPromCoin;
    /**
     * 新兵非悬赏招聘促销币
     */
    private double freshNonRewardRecruitPromCoin;

    /**
     * Coin amounts are doubles, so sums of values such as 0.1 and 0.2 are not exact. Round them
     * before showing or comparing them.
     */
    public double getTopRecruitPromCoin() {
        return topRecruitPromCoin;
    }

    public void setTopRecruitPromCoin(double topRecruitPromCoin) {
        this.topRecruitPromCoin = topRecruitPromCoin;
    }

    public double getTopRewardRecruitPromCoin() {
        return topRewardRecruitPromCoin;
    }

    public void setTopRewardRecruitPromCoin(double topRewardRecruitPromCoin) {
        this.topRewardRecruitPromCoin = topRewardRecruitPromCoin;
    }

    public int getFreshTopRecruitLimit() {
        return freshTopRecruitLimit;
    }

    public void setFreshTopRecruitLimit(int freshTopRecruitLimit) {
        this.freshTopRecruitLimit = freshTopRecruitLimit;
    }

    /**
     * Paired with freshTopRecruitLimit but never checked against it. The remaining quota is the
     * limit minus this count, so a limit of 5 with 3 published leaves 2.
     */
    public int getFreshTopRecruitNum() {
        return freshTopRecruitNum;
    }

    public void setFreshTopRecruitNum(int freshTopRecruitNum) {
        this.freshTopRecruitNum = freshTopRecruitNum;
    }

    public int getFreshTopRewardRecruitLimit() {
        return freshTopRewardRecruitLimit;
    }

    public void setFreshTopRewardRecruitLimit(int freshTopRewardRecruitLimit) {
        this.freshTopRewardRecruitLimit = freshTopRewardRecruitLimit;
    }

    public int getFreshTopRewardRecruitNum() {
        return freshTopRewardRecruitNum;
    }

    public void setFreshTopRewardRecruitNum(int freshTopRewardRecruitNum) {
        this.freshTopRewardRecruitNum = freshTopRewardRecruitNum;
    }

    public int getFreshNonrewardRecruitLimit() {
        return freshNonrewardRecruitLimit;
    }

    public void setFreshNonrewardRecruitLimit(int freshNonrewardRecruitLimit) {
        this.freshNonrewardRecruitLimit = freshNonrewardRecruitLimit;
    }

    /**
     * The same limit-and-count rule applies to this non-reward pair. Its setters accept any int,
     * including negatives or a count above its limit.
     */
    public int getFreshNonrewardRecruitNum() {
        return freshNonrewardRecruitNum;
    }

    public void setFreshNonrewardRecruitNum(int freshNonrewardRecruitNum) {
        this.freshNonrewardRecruitNum = freshNonrewardRecruitNum;
    }

    public double getFreshRewardRecruitPromCoin() {
        return freshRewardRecruitPromCoin;
    }

    public void setFreshRewardRecruitPromCoin(double freshRewardRecruitPromCoin) {
        this.freshRewardRecruitPromCoin = freshRewardRecruitPromCoin;
    }

    public double getFreshNonRewardRecruitPromCoin() {
        return freshNonRewardRecruitPromCoin;
    }

    /**
     * A double like the other coin fields. It stays 0.0 until set, which looks the same as a real
     * zero price.
     */
    public void setFreshNonRewardRecruitPromCoin(double freshNonRewardRecruitPromCoin) {
        this.freshNonRewardRecruitPromCoin = freshNonRewardRecruitPromCoin;
    }
}
