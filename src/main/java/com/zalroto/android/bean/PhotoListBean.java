/*
 * Wraps one list of image address strings; the getter returns the same list reference that the
 * setter stored.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 传给 PhotoActivity 的图片地址列表
 */
public class PhotoListBean implements Serializable {

    private List<String> img;

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
