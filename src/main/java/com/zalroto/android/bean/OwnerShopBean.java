/*
 * Holds one shop as a plain serializable record. Each private field has a getter and setter that
 * read or write it directly with no checks, so the ints stay 0 and shopName stays null until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 登录用户名下的店铺
 */
public class OwnerShopBean implements Serializable {

    private int shopId;
    private String shopName;
    /**
     * Any int is stored as given; nothing here restricts it to known shop types.
     */
    private int type; // 店铺类型
    private int levelId; // 等级id
    private int level; // 等级

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
