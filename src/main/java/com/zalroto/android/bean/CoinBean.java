/*
 * Describes one purchasable coin package by integer item id, display name and price in yuan.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 人才币套餐。
 */
public class CoinBean implements Serializable {

    private int itemId;
    private String name;
    /**
     * Held as a double, so decimal prices may not be exact; for example 0.1 has no exact binary
     * form, and sums can show tiny rounding tails until formatted.
     */
    private double price; // 售价（元）

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
