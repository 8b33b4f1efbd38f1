/*
 * Describes one job-type entry with an id, title, remote icon address, local drawable resource id,
 * display flag and sort key; all are plain fields with no logic.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

public class JobTypeBean implements Serializable {

    private int id;
    private String title;
    private String icon; // 图标地址
    private int resDrawable; // 本地图标资源
    /**
     * Defaults to 0, so an entry whose flag was never set does not show the label.
     */
    private int show_flag; // 大于0显示标签
    private int sort_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getResDrawable() {
        return resDrawable;
    }

    public void setResDrawable(int resDrawable) {
        this.resDrawable = resDrawable;
    }

    public int getShow_flag() {
        return show_flag;
    }

    public void setShow_flag(int show_flag) {
        this.show_flag = show_flag;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }
}
