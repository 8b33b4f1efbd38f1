/*
 * Holds one record as plain fields, each with a getter and setter and no logic between them. id is
 * the only int and reads 0 until set; the nine String fields read null until set.
 */
package com.zalroto.android.bean;

import com.zalroto.android.base.BaseBean;

public class CategoryBean extends BaseBean {

    private int id;
    private String classname;
    private String status;
    /**
     * Held as a String rather than a number, so ordering by it as text puts "10" before "9"; parse
     * it first to get numeric order.
     */
    private String displayorder;
    /**
     * upid, fid, catid and groupfid are all Strings while id is an int, so comparing id with any
     * of them needs a conversion on one side.
     */
    private String upid;
    private String onlyarticle;
    private String fid;
    private String catid;
    private String groupfid;
    private String linkurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getOnlyarticle() {
        return onlyarticle;
    }

    public void setOnlyarticle(String onlyarticle) {
        this.onlyarticle = onlyarticle;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getGroupfid() {
        return groupfid;
    }

    public void setGroupfid(String groupfid) {
        this.groupfid = groupfid;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
