/*
 * Holds the resume-list filter choices for sort order, salary, education and experience, each a
 * DictPostBean reference that stays null until its setter is called; there is no validation or
 * logic.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 简历筛选条件。
 */
public class FilterSelectResumeBean implements Serializable {

    /**
     * Every filter field is independent; setting one leaves the others as they were.
     */
    private DictPostBean orderBean; // 排序
    private DictPostBean calaryBean; // 薪资
    private DictPostBean eduBean; // 学历
    private DictPostBean experienceBean; // 经验

    public DictPostBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(DictPostBean orderBean) {
        this.orderBean = orderBean;
    }

    public DictPostBean getCalaryBean() {
        return calaryBean;
    }

    public void setCalaryBean(DictPostBean calaryBean) {
        this.calaryBean = calaryBean;
    }

    public DictPostBean getEduBean() {
        return eduBean;
    }

    public void setEduBean(DictPostBean eduBean) {
        this.eduBean = eduBean;
    }

    public DictPostBean getExperienceBean() {
        return experienceBean;
    }

    public void setExperienceBean(DictPostBean experienceBean) {
        this.experienceBean = experienceBean;
    }
}
