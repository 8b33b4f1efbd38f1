/*
 * Records a chosen province, city and district both as the AreaBean objects themselves and as flat
 * name, id and long-code fields taken from them. Only the three bean setters fill the flat fields
 * from a bean; a plain setter for a flat field changes just that field and leaves the stored bean
 * as it was. Each level is handled on its own, so setting a province leaves any city or district
 * already stored in place.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 选择的省、市、区。设置某一级的 AreaBean 时，同时记下该级的名称、id 和长编码；传 null 则清空该级。
 */
public class AreaSaveBean implements Serializable {

    /**
     * The stored references are the caller's own objects, not copies: renaming an AreaBean after
     * it is set changes what getProvinceBean().getName() returns but not the province field copied
     * at set time.
     */
    private AreaBean provinceBean;
    private AreaBean cityBean;
    private AreaBean areaBean;

    private String province; // 省名称
    private int provinceId;
    private String provinceLongCode;
    private String city; // 市名称
    private int cityId;
    private String cityLongCode;
    private String area; // 区县名称
    private int areaId;
    private String areaLongCode;

    public AreaBean getProvinceBean() {
        return provinceBean;
    }

    public void setProvinceBean(AreaBean provinceBean) {
        this.provinceBean = provinceBean;
        // Each line checks for null again, so a null argument clears all three copies: null leaves
        // province null, provinceId 0 and provinceLongCode null, while a bean with id 11 sets
        // provinceId to 11.
        province = provinceBean == null ? null : provinceBean.getName();
        provinceId = provinceBean == null ? 0 : provinceBean.getId();
        provinceLongCode = provinceBean == null ? null : provinceBean.getLongCode();
    }

    public AreaBean getCityBean() {
        return cityBean;
    }

    public void setCityBean(AreaBean cityBean) {
        this.cityBean = cityBean;
        city = cityBean == null ? null : cityBean.getName();
        cityId = cityBean == null ? 0 : cityBean.getId();
        cityLongCode = cityBean == null ? null : cityBean.getLongCode();
    }

    public AreaBean getAreaBean() {
        return areaBean;
    }

    public void setAreaBean(AreaBean areaBean) {
        this.areaBean = areaBean;
        area = areaBean == null ? null : areaBean.getName();
        areaId = areaBean == null ? 0 : areaBean.getId();
        areaLongCode = areaBean == null ? null : areaBean.getLongCode();
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceLongCode() {
        return provinceLongCode;
    }

    public void setProvinceLongCode(String provinceLongCode) {
        this.provinceLongCode = provinceLongCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityLongCode() {
        return cityLongCode;
    }

    public void setCityLongCode(String cityLongCode) {
        this.cityLongCode = cityLongCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaLongCode() {
        return areaLongCode;
    }

    public void setAreaLongCode(String areaLongCode) {
        this.areaLongCode = areaLongCode;
    }
}
