/*
 * Holds one forum section as a plain serializable record with an id, a name, a description, a
 * location flag and a location mark, each set and read directly without checks.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 圈子版块
 */
public class SectionBean implements Serializable {

    private int id;
    private String name;
    private String description; // 版块头像地址
    /**
     * This is an int rather than a boolean, so values other than 0 and 1 are accepted and kept
     * exactly as given.
     */
    private int isLocation; // 1显示地图
    private String locationMark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }

    public String getLocationMark() {
        return locationMark;
    }

    public void setLocationMark(String locationMark) {
        this.locationMark = locationMark;
    }
}
