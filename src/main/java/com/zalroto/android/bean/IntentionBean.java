/*
 * Holds job-intention details as five pairs of string lists covering enterprises, posts,
 * industries, cities and job natures. Each pair is an id or code list plus a name list. The bean
 * only stores and returns the lists it is given, without copying them or checking that each pair
 * has matching sizes.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 求职意向详情，名称与 id 两个列表按下标一一对应
 */
public class IntentionBean implements Serializable {

    /**
     * Keep each pair in step: if entIds has three entries, entItems.get(2) names entIds.get(2),
     * and setting one list without its partner breaks that pairing.
     */
    private List<String> entIds; // 意向企业id
    private List<String> entItems; // 意向企业名称
    private List<String> posts; // 期望岗位sn
    private List<String> postItems; // 期望岗位名称
    private List<String> industrys; // 行业sn
    private List<String> industryItems; // 行业名称
    /**
     * Because the getters return the stored list itself, a caller adding to or removing from
     * cityIds changes the bean and can leave cityItems out of step.
     */
    private List<String> cityIds; // 城市id
    private List<String> cityItems; // 城市名称
    private List<String> jobNatures; // 工作性质id
    private List<String> jobNatureItems; // 工作性质名称

    public List<String> getEntIds() {
        return entIds;
    }

    public void setEntIds(List<String> entIds) {
        this.entIds = entIds;
    }

    public List<String> getEntItems() {
        return entItems;
    }

    public void setEntItems(List<String> entItems) {
        this.entItems = entItems;
    }

    public List<String> getPosts() {
        return posts;
    }

    public void setPosts(List<String> posts) {
        this.posts = posts;
    }

    public List<String> getPostItems() {
        return postItems;
    }

    public void setPostItems(List<String> postItems) {
        this.postItems = postItems;
    }

    public List<String> getIndustrys() {
        return industrys;
    }

    public void setIndustrys(List<String> industrys) {
        this.industrys = industrys;
    }

    public List<String> getIndustryItems() {
        return industryItems;
    }

    public void setIndustryItems(List<String> industryItems) {
        this.industryItems = industryItems;
    }

    public List<String> getCityIds() {
        return cityIds;
    }

    public void setCityIds(List<String> cityIds) {
        this.cityIds = cityIds;
    }

    public List<String> getCityItems() {
        return cityItems;
    }

    public void setCityItems(List<String> cityItems) {
        this.cityItems = cityItems;
    }

    public List<String> getJobNatures() {
        return jobNatures;
    }

    public void setJobNatures(List<String> jobNatures) {
        this.jobNatures = jobNatures;
    }

    public List<String> getJobNatureItems() {
        return jobNatureItems;
    }

    public void setJobNatureItems(List<String> jobNatureItems) {
        this.jobNatureItems = jobNatureItems;
    }
}
