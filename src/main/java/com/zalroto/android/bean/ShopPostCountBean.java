/*
 * Holds daily posting quotas with direct accessors. The exception is the surplus getter, which
 * recomputes its value from the limit and the used count each time it is read.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

public class ShopPostCountBean implements Serializable {

    private int freePublishNonrewardRecruitLimit;           //(int) 每日可免费发布缺少奖励岗位数上限,
    private int freePublishNonrewardRecruitSurplus;          //(int) //每日可免费发布缺少奖励岗位数剩余,
    private int publishNonrewardRecruitNum;     //每日发布非大礼包类缺少奖励岗位数 ,
    private double publishNonrewardRecruitPromCoin;          //发布非大礼包类缺少奖励岗位所需推广币

    public int getFreePublishNonrewardRecruitLimit() {
        return freePublishNonrewardRecruitLimit;
    }

    public void setFreePublishNonrewardRecruitLimit(int freePublishNonrewardRecruitLimit) {
        this.freePublishNonrewardRecruitLimit = freePublishNonrewardRecruitLimit;
    }

    public int getPublishNonrewardRecruitNum() {
        return publishNonrewardRecruitNum;
    }

    public void setPublishNonrewardRecruitNum(int publishNonrewardRecruitNum) {
        this.publishNonrewardRecruitNum = publishNonrewardRecruitNum;
    }

    public double getPublishNonrewardRecruitPromCoin() {
        return publishNonrewardRecruitPromCoin;
    }

    public void setPublishNonrewardRecruitPromCoin(double publishNonrewardRecruitPromCoin) {
        this.publishNonrewardRecruitPromCoin = publishNonrewardRecruitPromCoin;
    }

    /**
     * Recomputes the surplus as limit minus published count, writes that raw difference back into
     * the field, and returns it with a floor of 0. For example, limit 5 and count 2 gives 3, while
     * limit 3 and count 5 stores -2 and returns 0. Any value passed to the setter is replaced on
     * the next call to this getter.
     */
    public int getFreePublishNonrewardRecruitSurplus() {
        freePublishNonrewardRecruitSurplus = freePublishNonrewardRecruitLimit - publishNonrewardRecruitNum;
        return freePublishNonrewardRecruitSurplus < 0 ? 0 : freePublishNonrewardRecruitSurplus;
    }

    public void setFreePublishNonrewardRecruitSurplus(int freePublishNonrewardRecruitSurplus) {
        this.freePublishNonrewardRecruitSurplus = freePublishNonrewardRecruitSurplus;
    }
}
