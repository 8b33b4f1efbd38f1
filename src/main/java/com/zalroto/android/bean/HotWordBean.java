/*
 * Holds one hot search word and an int recommendation flag; the flag defaults to 0, which is not
 * the recommended value.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 热门搜索词。
 */
public class HotWordBean implements Serializable {

    private String hotWord;
    private int isRecommend; // 1 推荐

    public String getHotWord() {
        return hotWord;
    }

    public void setHotWord(String hotWord) {
        this.hotWord = hotWord;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }
}
