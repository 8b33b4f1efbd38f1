/*
 * Holds one city substation record: an id, a code, a short and a full name and a numeric type,
 * each with a plain getter and setter, and Serializable so it can be put in an Intent or Bundle.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 城市分站
 */
public class SubstationBean implements Serializable {

    private int id;
    /**
     * code is a String, so leading zeros or letters are kept exactly as sent.
     */
    private String code;
    private String name;
    private String fullName;
    private int type; // 2学校

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
