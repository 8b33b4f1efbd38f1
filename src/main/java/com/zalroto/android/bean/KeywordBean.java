/*
 * Holds an id and keyword pair for search history. It has the same shape as HistoryWordBean but is
 * a separate type, so the two are not interchangeable.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 搜索历史关键词
 */
public class KeywordBean implements Serializable {

    private int id;
    private String keyword;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
