/*
 * Holds one line of an order: item name, item image and quantity; the quantity is an int that
 * defaults to 0 and is not checked for being positive.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 订单明细
 */
public class OrderDetailsBean implements Serializable {

    private String itemName; // 商品名称
    private String itemLogo; // 商品图片
    private int amount; // 数量

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemLogo() {
        return itemLogo;
    }

    public void setItemLogo(String itemLogo) {
        this.itemLogo = itemLogo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
