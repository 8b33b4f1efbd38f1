/*
 * Describes one area by numeric id, name, code and long code, with no behaviour beyond getters and
 * setters.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 地区（省/市/区或分站）。
 */
public class AreaBean implements Serializable {

    /**
     * code and longCode are two separate strings; AreaSaveBean copies longCode, not code, when a
     * level is chosen.
     */
    private String code;
    private int id;
    private String name;
    private String longCode; // 地区长编码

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

    public String getLongCode() {
        return longCode;
    }

    public void setLongCode(String longCode) {
        this.longCode = longCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
