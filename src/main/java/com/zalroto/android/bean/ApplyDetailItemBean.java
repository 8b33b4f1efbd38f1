/*
 * Carries one applicant row of a signup list: the nested signup record, its list of flow steps,
 * the resume kind and the applicant's display fields. Every method is a plain getter or setter, so
 * the object only moves data between whatever fills it and whatever shows it, and keeps no rules
 * of its own. The expand flag sits beside the loaded fields, so a list can keep that state for
 * each row.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报名记录中的一位报名者：用户信息、报名状态与流程。
 */
public class ApplyDetailItemBean implements Serializable {

    /**
     * Its type is a static nested class that implements Serializable itself, so it can be created
     * without an outer instance and does not stop this row from being serialized.
     */
    private ShopSignupBean shopSignup; // 报名信息
    /**
     * Stays null until set, so readers have to handle a missing list as well as an empty one; the
     * list is stored by reference as passed in.
     */
    private List<ShopSignupFlowsBean> shopSignupFlows; // 报名流程
    /**
     * Unset, this reads 0, which is none of the three kinds listed here.
     */
    private int resumeType; // 1 白领 2 蓝领 3 附件
    private String enclosureUrl; // 附件简历地址
    private String avatar;
    private String sexName;
    private String userName;
    private String nickName;
    private String account;
    private String location;
    private String educationName;
    private String workTimeName;
    /**
     * Defaults to false, so a freshly built row starts collapsed until setBase_select(true) is
     * called.
     */
    private boolean base_select; // 是否展开流程

    public ShopSignupBean getShopSignup() {
        return shopSignup;
    }

    public void setShopSignup(ShopSignupBean shopSignup) {
        this.shopSignup = shopSignup;
    }

    public List<ShopSignupFlowsBean> getShopSignupFlows() {
        return shopSignupFlows;
    }

    public void setShopSignupFlows(List<ShopSignupFlowsBean> shopSignupFlows) {
        this.shopSignupFlows = shopSignupFlows;
    }

    public int getResumeType() {
        return resumeType;
    }

    public void setResumeType(int resumeType) {
        this.resumeType = resumeType;
    }

    public String getEnclosureUrl() {
        return enclosureUrl;
    }

    public void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getWorkTimeName() {
        return workTimeName;
    }

    public void setWorkTimeName(String workTimeName) {
        this.workTimeName = workTimeName;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }

    /**
     * 报名信息。
     */
    public static class ShopSignupBean implements Serializable {

        private int id;
        private int resumeId;
        /**
         * status holds the numeric code and statusName the text for it; the two are set
         * separately, and nothing here keeps them in step.
         */
        private int status; // 报名状态
        private String statusName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getResumeId() {
            return resumeId;
        }

        public void setResumeId(int resumeId) {
            this.resumeId = resumeId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
