/*
 * Holds the offer and entry times of one sign-up record as strings, passed through plain getters
 * and setters with no parsing; either stays null until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 报名记录
 */
public class PersonWorkersSignUpBean implements Serializable {

    private String offerTime; // 收到邀请时间
    private String entryTime; // 入职时间

    public String getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }
}
