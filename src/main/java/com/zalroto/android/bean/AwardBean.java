/*
 * Holds one prize's price, name and icon address as strings, with getters and setters.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 奖品。
 */
public class AwardBean implements Serializable {

    /**
     * The price is kept as text, so any arithmetic on it needs parsing first.
     */
    private String price; // 价格
    private String name;
    private String ico; // 图标地址

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }
}
