/*
 * Holds a code and name dictionary entry with a selection flag, and offers three constructors so
 * entries can be built empty, from code and name, or with the flag preset.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 字典项：编码 sn 与名称 name，如岗位、行业、薪资、学历等；base_select 记录列表中是否选中。
 */
public class DictPostBean implements Serializable {

    private String sn; // 编码
    private String name; // 名称
    private boolean base_select; // 是否选中

    /**
     * Leaves sn and name null and base_select false until the setters run.
     */
    public DictPostBean() {
    }

    /**
     * Leaves base_select at its default false.
     */
    public DictPostBean(String sn, String name) {
        this.sn = sn;
        this.name = name;
    }

    public DictPostBean(String sn, String name, boolean base_select) {
        this.sn = sn;
        this.name = name;
        this.base_select = base_select;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }
}
