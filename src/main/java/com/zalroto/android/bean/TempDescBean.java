/*
 * Carries one text content field, and is Serializable so it can go into an Intent or Bundle.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 描述模板
 */
public class TempDescBean implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
