/*
 * Holds two unread counters for signup messages as plain ints that read 0 until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 报名消息未读数。
 */
public class ApplyUnReadMess implements Serializable {

    private int allNum; // 全部未读
    /**
     * Nothing here ties this count to allNum or checks that it stays below it.
     */
    private int haveViewNum; // 已查看未读

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public int getHaveViewNum() {
        return haveViewNum;
    }

    public void setHaveViewNum(int haveViewNum) {
        this.haveViewNum = haveViewNum;
    }
}
