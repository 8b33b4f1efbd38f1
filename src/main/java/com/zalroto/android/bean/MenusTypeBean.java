/*
 * Holds a shop menu entry as a code and name pair.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 店铺菜单
 */
public class MenusTypeBean implements Serializable {

    private String funcCode; // 菜单编码
    private String funcName; // 菜单名称

    /**
     * The no-argument constructor leaves both fields null; the two-argument form sets code and
     * name in one step.
     */
    public MenusTypeBean() {
    }

    public MenusTypeBean(String funcCode, String funcName) {
        this.funcCode = funcCode;
        this.funcName = funcName;
    }

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
