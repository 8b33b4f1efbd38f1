/*
 * Describes one term option as a day count, a number and a unit string, with plain accessors;
 * Serializable lets it travel in an Intent.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 置顶期限选项
 */
public class TermListFreeBean implements Serializable {

    private int day; // 天数
    /**
     * num is stored apart from day, and nothing here ties the two together.
     */
    private int num;
    private String unit; // 单位

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
