/*
 * Holds one ad slot's display data and jump target as a plain serializable value object, with a
 * getter and setter for each field and no logic of its own.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 广告位内容：图片/链接、标题、附件跳转地址与跳转类型。
 */
public class AdCommonBean implements Serializable {

    private String content; // 图片地址或页面地址
    private String name; // 广告标题
    private String attach; // 跳转附件（小程序路径或链接）
    /**
     * An int that was never set reads as 0, which matches none of the codes listed for this field,
     * so readers need to handle that case.
     */
    private int attachType; // 1 网页 3 站内页面 4/5 小程序

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }
}
