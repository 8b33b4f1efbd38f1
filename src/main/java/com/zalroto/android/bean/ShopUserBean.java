/*
 * Holds one shop staff member as an int id, a user name and the shop name, each with a plain
 * getter and setter. The id defaults to 0 and the strings to null until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 店铺员工
 */
public class ShopUserBean implements Serializable {

    private int id;
    private String userName;
    private String shopName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
