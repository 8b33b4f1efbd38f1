/*
 * Carries one set of job-list filter choices: area, salary, job labels, posts and two free
 * strings. It is a plain Serializable holder with no logic. Each setter stores the given reference
 * and each getter returns it unchanged, so an unset choice reads as null.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选条件：地区、薪资、标签与岗位。
 */
public class FilterSelectBean implements Serializable {

    private AreaBean areaBean;
    private DictPostBean calaryBean; // 薪资
    /**
     * The list is kept by reference, so changes a caller makes to it after setting show up through
     * the getter.
     */
    private List<DictPostBean> listJobLabels; // 岗位标签
    private List<DictPostBean> listPosts; // 岗位
    private String industry;
    private String occupation;

    public AreaBean getAreaBean() {
        return areaBean;
    }

    public void setAreaBean(AreaBean areaBean) {
        this.areaBean = areaBean;
    }

    public DictPostBean getCalaryBean() {
        return calaryBean;
    }

    public void setCalaryBean(DictPostBean calaryBean) {
        this.calaryBean = calaryBean;
    }

    public List<DictPostBean> getListJobLabels() {
        return listJobLabels;
    }

    public void setListJobLabels(List<DictPostBean> listJobLabels) {
        this.listJobLabels = listJobLabels;
    }

    public List<DictPostBean> getListPosts() {
        return listPosts;
    }

    public void setListPosts(List<DictPostBean> listPosts) {
        this.listPosts = listPosts;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }
}
