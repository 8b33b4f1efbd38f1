/*
 * Holds a shop member's level id, growth value, remaining growth needed to upgrade, and expiry
 * time, each with a plain getter and setter.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 店铺会员成长值
 */
public class ShopAssetBean implements Serializable {

    private int levelId;
    /**
     * Growth is a double but the upgrade gap is an int, and nothing here keeps the two in step.
     */
    private double growth; // 成长值
    private int upgradeGrowth; // 距升级还差的成长值
    private String expiredTime; // 到期时间

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public double getGrowth() {
        return growth;
    }

    public void setGrowth(double growth) {
        this.growth = growth;
    }

    public int getUpgradeGrowth() {
        return upgradeGrowth;
    }

    public void setUpgradeGrowth(int upgradeGrowth) {
        this.upgradeGrowth = upgradeGrowth;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }
}
