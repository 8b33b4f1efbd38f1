/*
 * Describes one invited user as a plain Serializable holder with getters and setters only. It
 * keeps identity strings, a join time, two resume completeness values and whether the user owns a
 * shop.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 邀请的用户。
 */
public class FriendBean implements Serializable {

    private String avatar;
    private String userName;
    private String nickName;
    private String account;
    /**
     * Kept as raw text; the bean does no date parsing or formatting.
     */
    private String createTime;
    /**
     * Primitive int, so a value the source never supplied reads as 0, the same as a genuinely
     * empty resume.
     */
    private int blueFull; // 蓝领简历完善度
    private int whiteFull; // 白领简历完善度
    private boolean hasShop;
    /**
     * Defaults to 0 and is stored independently of hasShop; the bean does not tie the id to the
     * flag.
     */
    private int shopId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getBlueFull() {
        return blueFull;
    }

    public void setBlueFull(int blueFull) {
        this.blueFull = blueFull;
    }

    public int getWhiteFull() {
        return whiteFull;
    }

    public void setWhiteFull(int whiteFull) {
        this.whiteFull = whiteFull;
    }

    public boolean isHasShop() {
        return hasShop;
    }

    public void setHasShop(boolean hasShop) {
        this.hasShop = hasShop;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
