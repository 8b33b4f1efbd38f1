/*
 * Holds one shop membership level as a purchasable item: a string item id, an int level id, a
 * name, an icon, a background image, rights text and a price. Each field is read and written
 * through a plain getter and setter without checks.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 店铺会员等级
 */
public class ShopLevelBean implements Serializable {

    private String itemId; // 商品id
    private int levelId;
    private String name;
    private String icon;
    private String image; // 背景图
    /**
     * Stored as raw text; nothing here escapes or renders it.
     */
    private String rightsDesc; // 权益说明（html）
    /**
     * Price is a double, so amounts such as 0.1 are kept as binary approximations rather than
     * exact decimals.
     */
    private double price;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRightsDesc() {
        return rightsDesc;
    }

    public void setRightsDesc(String rightsDesc) {
        this.rightsDesc = rightsDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
