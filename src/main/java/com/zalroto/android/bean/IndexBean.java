/*
 * Carries a single tab index, which is 0 until set and is not bounds-checked.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 切换到的标签位置。
 */
public class IndexBean implements Serializable {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
