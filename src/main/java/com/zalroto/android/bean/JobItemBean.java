/*
 * Holds a flat record of ids, names, wage figures and text fields with plain accessors and no
 * checks or derived values. Every int reads 0 until set and every String reads null, so a 0 id or
 * count cannot be told from an absent one. The accessors are not in field order, and
 * num_applicants keeps an underscore in its accessors where the other fields use camel case.
 */
package com.zalroto.android.bean;

import com.zalroto.android.base.BaseBean;

public class JobItemBean extends BaseBean {

    /**
     * recId, entId and id are three separate int identifiers stored side by side. Nothing here
     * links or checks them, so code that looks one up must pick the matching getter.
     */
    private int recId;

    private int entId;
    private String jobName;
    private int preCost;
    /**
     * isTop is a String, not a boolean, and its getter is getIsTop. A test on it compares text,
     * and an unset value reads null rather than false.
     */
    private String isTop;
    private String recTitle;
    private String age;
    private String logo;
    /**
     * Each place level is kept as an id and a name with separate setters, such as provinceId with
     * provinceName. Nothing keeps a pair in step, so setting one leaves the other as it was.
     */
    private int provinceId;
    /**
     * confirm and recruitStatus are plain ints accepted as given; neither setter checks a range.
     */
    private int confirm;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int countyId;
    private String countyName;
    /**
     * logo, logoId and photoUrl are three independent Strings; setting one does not fill or clear
     * the others.
     */
    private String logoId;
    /**
     * wagesMin and wagesMax are separate ints with no check that the minimum stays at or below the
     * maximum. The wages String is stored apart from both, so a caller that shows a range such as
     * 3000 to 5000 must read the two ints itself.
     */
    private int wagesMin;
    private int wagesMax;
    private String address;
    /**
     * endDate is stored as text with no parsing, so any date comparison needs the caller to parse
     * it first.
     */
    private String endDate;
    private String entName;
    private String jobExp;
    private String gender;
    private String companyType;
    private String companyScale;
    private String workPlace;
    private int interestCnt;
    private String jobDesc;
    private String jobClaim;
    private String wages;
    private String welfare;
    private int num_applicants;

    private String photoUrl;
    private int recruitStatus;
    private int id;

    /**
     * Returns the text held in wages, which changes only through setWages and never follows
     * wagesMin or wagesMax.
     */
    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }


    public String getLogo() {
        return logo;
    }

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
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

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public int getWagesMin() {
        return wagesMin;
    }

    public void setWagesMin(int wagesMin) {
        this.wagesMin = wagesMin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPreCost() {
        return preCost;
    }

    public void setPreCost(int preCost) {
        this.preCost = preCost;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getJobExp() {
        return jobExp;
    }

    public void setJobExp(String jobExp) {
        this.jobExp = jobExp;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public int getWagesMax() {
        return wagesMax;
    }

    public void setWagesMax(int wagesMax) {
        this.wagesMax = wagesMax;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public int getInterestCnt() {
        return interestCnt;
    }

    public void setInterestCnt(int interestCnt) {
        this.interestCnt = interestCnt;
    }

    public String getJobClaim() {
        return jobClaim;
    }

    public void setJobClaim(String jobClaim) {
        this.jobClaim = jobClaim;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public int getNum_applicants() {
        return num_applicants;
    }

    public void setNum_applicants(int num_applicants) {
        this.num_applicants = num_applicants;
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getRecruitStatus() {
        return recruitStatus;
    }

    /**
     * Accepts any int, negatives included, and stores it unchanged.
     */
    public void setRecruitStatus(int recruitStatus) {
        this.recruitStatus = recruitStatus;
    }
}
