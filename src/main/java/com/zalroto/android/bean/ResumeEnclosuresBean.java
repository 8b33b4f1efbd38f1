/*
 * Holds one resume attachment as an int id, a file name and a file address, each reached through a
 * plain getter and setter with no checks; the strings stay null and id stays 0 until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 简历附件
 */
public class ResumeEnclosuresBean implements Serializable {

    private int id;
    private String name; // 文件名
    private String enclosureUrl; // 文件地址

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

    public String getEnclosureUrl() {
        return enclosureUrl;
    }

    public void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }
}
