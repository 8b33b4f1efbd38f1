/*
 * Carries a company profile: name, logo, contact details, introduction, address, classification
 * data and the province, city and county it sits in. Each classification (scale, industry,
 * secondary industry, company type) is held as a display name plus a matching Sn code field, and
 * each region as an int id plus a name. Every field in such a pair is set on its own, so a caller
 * changing one side must change the other to keep them consistent. The isDefault flag and the
 * rotation image list complete the record, and every accessor simply stores or returns its field.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 企业信息。
 */
public class CompanyBean implements Serializable {

    private int id;
    private String entName;
    /**
     * Logo string stored as given; no format is checked here.
     */
    private String logo;
    private String telephone;
    private String contacts; // 联系人
    private String introduce; // 企业介绍
    /**
     * Display text for the scale; its code is held in scaleSn beside it.
     */
    private String scale;
    private String scaleSn;
    private String address;
    private String industry;
    private String industrySn;
    /**
     * Second-level industry name, with its code in industrySecSn.
     */
    private String industrySec;
    private String industrySecSn;
    /**
     * Int id, 0 until set; provinceName is a separate field and is not derived from this id.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int countyId;
    private String countyName;
    /**
     * Company type name; the matching code is kept in companyTypeSn.
     */
    private String companyType;
    private String companyTypeSn;
    /**
     * Any value other than 1, including the unset 0, does not mark the default company under the
     * existing note.
     */
    private int isDefault; // 1 为店铺默认企业
    /**
     * The getter returns and the setter stores this same list reference, so changes a caller makes
     * to the returned list show up in this bean; it is null until set.
     */
    private List<String> rotationCharts; // 企业轮播图

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getScaleSn() {
        return scaleSn;
    }

    public void setScaleSn(String scaleSn) {
        this.scaleSn = scaleSn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getCompanyTypeSn() {
        return companyTypeSn;
    }

    public void setCompanyTypeSn(String companyTypeSn) {
        this.companyTypeSn = companyTypeSn;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public List<String> getRotationCharts() {
        return rotationCharts;
    }

    public void setRotationCharts(List<String> rotationCharts) {
        this.rotationCharts = rotationCharts;
    }
}
