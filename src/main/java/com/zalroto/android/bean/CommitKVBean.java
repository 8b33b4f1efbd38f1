/*
 * Pairs a field name with a string value for submission; both are plain strings and stay null
 * until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 提交的键值对。
 */
public class CommitKVBean implements Serializable {

    private String field;
    private String value;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
