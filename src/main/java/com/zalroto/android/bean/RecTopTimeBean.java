/*
 * Holds the start and end dates of a job's pinned-to-top period as strings with plain getters and
 * setters; nothing here parses them or checks their order.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 岗位置顶期限
 */
public class RecTopTimeBean implements Serializable {

    private String topStartDate;
    private String topEndDate;

    public String getTopStartDate() {
        return topStartDate;
    }

    public void setTopStartDate(String topStartDate) {
        this.topStartDate = topStartDate;
    }

    public String getTopEndDate() {
        return topEndDate;
    }

    public void setTopEndDate(String topEndDate) {
        this.topEndDate = topEndDate;
    }
}
