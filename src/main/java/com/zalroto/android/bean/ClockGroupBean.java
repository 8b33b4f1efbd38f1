/*
 * Groups the check-in rules: a list of allowed locations, a list of WiFi entries and the check-in
 * mode, each stored by reference with plain getters and setters.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 打卡规则：地点、WiFi 与打卡方式。
 */
public class ClockGroupBean implements Serializable {

    private List<ClockAddressBean> address;
    private List<ClockWifiBean> wifi;
    /**
     * The mode is a string code whose values are not defined in this class; like both lists, it is
     * null until set.
     */
    private String clockType; // 打卡方式

    public List<ClockAddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<ClockAddressBean> address) {
        this.address = address;
    }

    public List<ClockWifiBean> getWifi() {
        return wifi;
    }

    public void setWifi(List<ClockWifiBean> wifi) {
        this.wifi = wifi;
    }

    public String getClockType() {
        return clockType;
    }

    public void setClockType(String clockType) {
        this.clockType = clockType;
    }
}
