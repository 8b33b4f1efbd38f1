/*
 * Holds one shop job posting with its company, pay, location, contacts, shop branding, sign-up
 * figures, contract images and reward. Almost every field is a private value with a plain getter
 * and setter. bonus is the exception: it is stored as a boxed Double that starts at 0.0 and is
 * written from a BigDecimal. Because the setter converts and the getter returns the boxed value,
 * callers can both unbox it for a comparison and call doubleValue on it, and both work as long as
 * the value is not null.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 店铺岗位信息（JobItemsBean.shopRecruit）
 *
 * bonus 的读取方既有 getBonus() > 0 也有 getBonus().doubleValue()，故 getter 返回 Double；
 * 岗位编辑页以 BigDecimal 写入，setter 收 BigDecimal。
 */
public class ShopRecruit implements Serializable {

    private int id;
    private int shopId;
    private int recId;
    private String recTitle;
    private int entId;
    private String entName;
    /**
     * Any int is accepted and kept; nothing here restricts it to the noted values.
     */
    private int type; // 1自营 2代招
    private int status;
    private int isUrgency; // 1急招
    private int isRecommend; // 1推荐
    /**
     * Pay appears twice, and wagesMin is also a String, so neither pay field is parsed or compared
     * numerically here.
     */
    private String wagesText; // 薪资
    private String wagesMin;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String address;
    private String scale; // 企业规模
    private String logo;
    /**
     * The contact name and telephone are stored as given, with no format check on the phone
     * number.
     */
    private String contacts; // 联系人
    private String telephone; // 联系电话
    private String shopName;
    private int shopType;
    private String imgShop;
    private String shopVipIcon;
    /**
     * Every time and date field in this class, such as publishTime, signUpApplyDate and viewTime,
     * is a String, so ordering and formatting are left to callers.
     */
    private String publishTime; // 发布时间
    private String signUpApplyDate; // 报名时间
    /**
     * Defaults to 0 until set; nothing here keeps it in step with signUpStatus or with any list of
     * sign-ups.
     */
    private int signUpCount; // 报名人数
    private int signUpStatus; // 报名状态
    private String viewTime;
    /**
     * The first and last contract page images are stored as address strings, with no checks.
     */
    private String imgContractFirst; // 合同首页
    private String imgContractFinal; // 合同尾页

    /**
     * Initialised to 0.0 so that a freshly built object with no reward reads as zero rather than
     * null. Among the shown code, only setBonus called with a null argument makes it null.
     */
    private Double bonus = 0.0; // 悬赏金，没有悬赏为 0

    /**
     * Returns the boxed value itself; a comparison such as getBonus() > 0 auto-unboxes it, which
     * throws NullPointerException if a null was set.
     */
    public Double getBonus() {
        return bonus;
    }

    /**
     * Converts through BigDecimal.doubleValue, so the exact decimal becomes the nearest double.
     * For example, 12.345 is stored as the double closest to 12.345, and values beyond the double
     * range become infinity. A null argument is stored as null, not 0.0, so the field's initial
     * default no longer applies after that.
     */
    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus == null ? null : bonus.doubleValue();
    }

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

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsUrgency() {
        return isUrgency;
    }

    public void setIsUrgency(int isUrgency) {
        this.isUrgency = isUrgency;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getWagesText() {
        return wagesText;
    }

    public void setWagesText(String wagesText) {
        this.wagesText = wagesText;
    }

    public String getWagesMin() {
        return wagesMin;
    }

    public void setWagesMin(String wagesMin) {
        this.wagesMin = wagesMin;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSignUpApplyDate() {
        return signUpApplyDate;
    }

    public void setSignUpApplyDate(String signUpApplyDate) {
        this.signUpApplyDate = signUpApplyDate;
    }

    public int getSignUpCount() {
        return signUpCount;
    }

    public void setSignUpCount(int signUpCount) {
        this.signUpCount = signUpCount;
    }

    public int getSignUpStatus() {
        return signUpStatus;
    }

    public void setSignUpStatus(int signUpStatus) {
        this.signUpStatus = signUpStatus;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    public String getImgContractFirst() {
        return imgContractFirst;
    }

    public void setImgContractFirst(String imgContractFirst) {
        this.imgContractFirst = imgContractFirst;
    }

    public String getImgContractFinal() {
        return imgContractFinal;
    }

    public void setImgContractFinal(String imgContractFinal) {
        this.imgContractFinal = imgContractFinal;
    }
}
