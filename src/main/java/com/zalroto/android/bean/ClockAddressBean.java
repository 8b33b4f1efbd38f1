/*
 * Describes one check-in location by its coordinates, allowed range, address and name, all held as
 * strings.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 打卡地点。
 */
public class ClockAddressBean implements Serializable {

    /**
     * Latitude, longitude and range are strings, not numbers, so a distance check has to parse
     * them first, for example with Double.parseDouble on clockScope, and must handle null or
     * unparseable text.
     */
    private String latitude;
    private String longitude;
    private String clockScope; // 打卡范围（米）
    private String clockAddress;
    private String clockName;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getClockScope() {
        return clockScope;
    }

    public void setClockScope(String clockScope) {
        this.clockScope = clockScope;
    }

    public String getClockAddress() {
        return clockAddress;
    }

    public void setClockAddress(String clockAddress) {
        this.clockAddress = clockAddress;
    }

    public String getClockName() {
        return clockName;
    }

    public void setClockName(String clockName) {
        this.clockName = clockName;
    }
}
