/*
 * Holds a shop's detail record: ids, names, owner and account, type, images, slogan, address,
 * verification status, follower count, industry and business category with their sn codes, and
 * customer-service contact. Every field is private, with a getter and setter that read or write it
 * directly without validation or conversion, so ints default to 0 and strings to null until set.
 * The class implements Serializable, so a filled instance can be carried through Java
 * serialization as a whole.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 店铺详情
 */
public class StoreDetailBean implements Serializable {

    /**
     * Both id and shopId are kept, and name sits alongside shopName. Nothing here ties either pair
     * together, so callers choose which one to read.
     */
    private int id;
    private int shopId;
    private String name;
    private String shopName;
    private String company;
    private String userName;
    private String account; // 账号
    /**
     * Any int is accepted and kept; nothing here maps values to shop kinds.
     */
    private int type; // 1创业店
    private String imgShop; // 店铺头像
    private String shopVipIcon; // 店铺认证图标
    private String slogan; // 店铺介绍
    private String address;
    /**
     * An int kept as given; the class does not define which values mean verified.
     */
    private int identificationStatus; // 认证状态
    /**
     * Defaults to 0; nothing here changes the count on its own.
     */
    private int favoriteCount; // 关注数
    /**
     * Each category comes as a name paired with an sn code, and the two are stored independently,
     * so a setter call that changes one does not update its partner.
     */
    private String industry; // 行业名称
    private String industrySn; // 行业sn
    private String industrySec; // 业务分类名称
    private String industrySecSn; // 业务分类sn
    /**
     * The contact name, telephone and avatar are plain strings; the telephone is not checked for
     * format here.
     */
    private String contactsName; // 客服姓名
    private String contactsTel; // 客服电话
    private String contactsImg; // 客服头像

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgShop() {
        return imgShop;
    }

    public void setImgShop(String imgShop) {
        this.imgShop = imgShop;
    }

    public String getShopVipIcon() {
        return shopVipIcon;
    }

    public void setShopVipIcon(String shopVipIcon) {
        this.shopVipIcon = shopVipIcon;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIdentificationStatus() {
        return identificationStatus;
    }

    public void setIdentificationStatus(int identificationStatus) {
        this.identificationStatus = identificationStatus;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustrySn() {
        return industrySn;
    }

    public void setIndustrySn(String industrySn) {
        this.industrySn = industrySn;
    }

    public String getIndustrySec() {
        return industrySec;
    }

    public void setIndustrySec(String industrySec) {
        this.industrySec = industrySec;
    }

    public String getIndustrySecSn() {
        return industrySecSn;
    }

    public void setIndustrySecSn(String industrySecSn) {
        this.industrySecSn = industrySecSn;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsTel() {
        return contactsTel;
    }

    public void setContactsTel(String contactsTel) {
        this.contactsTel = contactsTel;
    }

    public String getContactsImg() {
        return contactsImg;
    }

    public void setContactsImg(String contactsImg) {
        this.contactsImg = contactsImg;
    }
}
