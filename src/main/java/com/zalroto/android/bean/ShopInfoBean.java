/*
 * Holds a shop's summary data, including its counts, owner and manager names, icons, verification
 * state, level details and an embedded CompanyBean. Fields are read and written only through
 * direct getters and setters, and no value is derived or checked. Unset ints read as 0 and unset
 * Strings or objects read as null.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * For Java serialization to succeed, the enterprise value, when present, must be serializable too.
 */
public class ShopInfoBean implements Serializable {

    private int id;
    private String name;
    private String imgShop;
    private int status;
    private int entNum;
    private int staffNum;
    /**
     * Held as an int, so any fraction is lost before the value reaches this field. ShopInfoCount's
     * income is a double by contrast.
     */
    private int anticipatedIncome;  //预计收益
    private String ownerName;       //会员名称
    private String userName;       //服务经理名称
    private int identificationStatus; //认证状态
    private String shopVipIcon;        //店铺认证图标
    private int type;
    /**
     * Null until set, so verification details must be null-checked before use.
     */
    private CompanyBean enterprise; //企业认证信息
    private String levelName;       //等级名称

    /**
     * An int with no unit conversion: the value is read back exactly as it was stored.
     */
    private int levelPrice; //等级费用
    private String levelIcon;//等级图标


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgShop() {
        return imgShop;
    }

    public void setImgShop(String imgShop) {
        this.imgShop = imgShop;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEntNum() {
        return entNum;
    }

    public void setEntNum(int entNum) {
        this.entNum = entNum;
    }

    public int getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(int staffNum) {
        this.staffNum = staffNum;
    }

    public int getAnticipatedIncome() {
        return anticipatedIncome;
    }

    public void setAnticipatedIncome(int anticipatedIncome) {
        this.anticipatedIncome = anticipatedIncome;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIdentificationStatus() {
        return identificationStatus;
    }

    public void setIdentificationStatus(int identificationStatus) {
        this.identificationStatus = identificationStatus;
    }

    public String getShopVipIcon() {
        return shopVipIcon;
    }

    public void setShopVipIcon(String shopVipIcon) {
        this.shopVipIcon = shopVipIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CompanyBean getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(CompanyBean enterprise) {
        this.enterprise = enterprise;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevelPrice() {
        return levelPrice;
    }

    public void setLevelPrice(int levelPrice) {
        this.levelPrice = levelPrice;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }
}
