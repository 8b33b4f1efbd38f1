/*
 * Gathers company verification details in one serializable object: license image, address, credit
 * code, license validity, company name and legal-person name. Every field is a string with a plain
 * getter and setter that does no validation, so unset fields stay null.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 企业认证资料，提交前在页面间传递
 */
public class ShopLocalAuthInfo implements Serializable {

    private String imgUrl; // 营业执照图片
    private String address;
    /**
     * Kept exactly as entered; its length and character set are not checked here.
     */
    private String creditCode; // 统一社会信用代码
    private String businessLicenseValidity; // 营业执照有效期
    private String company; // 公司名称
    private String ownerName; // 法人姓名

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getBusinessLicenseValidity() {
        return businessLicenseValidity;
    }

    public void setBusinessLicenseValidity(String businessLicenseValidity) {
        this.businessLicenseValidity = businessLicenseValidity;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
