/*
 * Holds the current shop's id, name, type, level and credit-activation state as a plain
 * serializable record. Each field is read and written through a getter and setter with no checks.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 当前店铺，LLApplication 以 JSON 保存
 */
public class ShopLocalInfo implements Serializable {

    private int shopId;
    private String shopName;
    private int shopType; // 店铺类型
    private int level; // 等级
    /**
     * An int status that defaults to 0 until set; no values are interpreted here.
     */
    private int creditActive; // 白条开通状态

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

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCreditActive() {
        return creditActive;
    }

    public void setCreditActive(int creditActive) {
        this.creditActive = creditActive;
    }
}
