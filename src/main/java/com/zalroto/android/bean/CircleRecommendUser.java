/*
 * Holds the account, avatar and nickname of one active circle user as three strings with getters
 * and setters and no other behaviour.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 圈子活跃用户。
 */
public class CircleRecommendUser implements Serializable {

    /**
     * All three fields are null until set, so readers need to handle a missing account, avatar or
     * nickname.
     */
    private String userAccount;
    private String userAvatar;
    private String userNickName;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
