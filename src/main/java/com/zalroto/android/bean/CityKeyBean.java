/*
 * Pairs one initial letter with the AreaBean entries listed under it, as a plain holder with a
 * getter and setter for each field.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按首字母分组的城市。
 */
public class CityKeyBean implements Serializable {

    private String key; // 首字母
    /**
     * The list is stored as passed in, so later changes to the caller's list show up here.
     */
    private List<AreaBean> list; // 该字母下的城市

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<AreaBean> getList() {
        return list;
    }

    public void setList(List<AreaBean> list) {
        this.list = list;
    }
}
