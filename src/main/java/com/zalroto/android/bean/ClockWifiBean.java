/*
 * Holds one Wi-Fi network used for clocking in, as a serializable pair of MAC address and network
 * name, each stored and returned exactly as given.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 打卡 WiFi。
 */
public class ClockWifiBean implements Serializable {

    private String macAddress;
    private String wifiName;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}
