/*
 * Describes one job posting for a company: ids, titles, category codes, pay range and method,
 * headcounts and audit state, location, photos and welfare, and requirement and description texts.
 * Many attributes appear twice, as a display name and a code, for example welfare with welfareId
 * and welfareIds, jobExp with jobexpId, edu with eduId, gender with sex, and age with ageId. Each
 * setter writes only its own field, so callers must set both sides of a pair and keep them
 * matching. Pay bounds are strings and the coded options are ints, so numeric checks and range
 * rules are handled outside this class.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 企业岗位信息。
 */
public class EnterpriseRecruit implements Serializable {

    /**
     * recId identifies the posting and entId the company it belongs to; both default to 0.
     */
    private int recId;
    private int entId;
    private String recTitle;
    private String jobName;
    private String post; // 岗位编码
    private String industry;
    private String occupation;
    /**
     * Pay bounds are strings; compare them numerically only after parsing, since "9000" sorts
     * after "10000" as text.
     */
    private String wagesMin;
    private String wagesMax;
    /**
     * Only 1 has a stated meaning; the unset default 0 does not match it, and the min and max
     * strings are stored regardless of this flag.
     */
    private int wagesFace; // 1 面议
    private String wagesContent; // 薪资说明
    /**
     * Codes start at 1, so the unset 0 falls outside the range; a zero-based picker index must
     * have 1 added before storing, e.g. index 0 becomes 1.
     */
    private int settlementMethod; // 结算方式，从 1 起
    /**
     * Same rule as settlementMethod: index 2 in a zero-based list is stored as 3.
     */
    private int jobNature; // 工作性质，从 1 起
    private int awardType;
    /**
     * Headcounts are plain ints; nothing here stops actUserTotal from exceeding recruitUserTotal,
     * so remaining openings, e.g. 10 minus 4 giving 6, must be computed and checked by the caller.
     */
    private int recruitUserTotal; // 招聘人数
    private int actUserTotal; // 已入职人数
    private int auditStatus; // 审核状态
    private String workPlace;
    /**
     * The getter returns the stored list itself, so edits through it change this bean; null until
     * set.
     */
    private List<String> photoUrls;
    private List<String> welfare; // 福利名称
    /**
     * Same codes as welfareIds but as one comma-separated string, e.g. "a,b" for a list of two;
     * neither field is derived from the other here.
     */
    private String welfareId; // 福利编码，逗号分隔
    private List<String> welfareIds; // 福利编码
    /**
     * jobExp pairs with the code jobexpId; the code's accessors use a lower-case e, as in
     * getJobexpId.
     */
    private String jobExp;
    private String jobexpId;
    /**
     * edu and eduId form a name and code pair; education is a third, separate string.
     */
    private String edu;
    private String eduId;
    private String education;
    /**
     * gender pairs with sex, which holds the code; setting one leaves the other unchanged.
     */
    private String gender;
    private String sex; // 性别编码
    private String age;
    private String ageId;
    /**
     * Its accessors keep the all-lower-case form getSocialsecurity and setSocialsecurity.
     */
    private String socialsecurity;
    private String restContent;
    private String workEnv;
    private String jobClaim;
    /**
     * Long descriptive texts from restContent to here are stored as single strings without
     * splitting or trimming.
     */
    private String jobDescription;

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getWagesMin() {
        return wagesMin;
    }

    public void setWagesMin(String wagesMin) {
        this.wagesMin = wagesMin;
    }

    public String getWagesMax() {
        return wagesMax;
    }

    public void setWagesMax(String wagesMax) {
        this.wagesMax = wagesMax;
    }

    public int getWagesFace() {
        return wagesFace;
    }

    public void setWagesFace(int wagesFace) {
        this.wagesFace = wagesFace;
    }

    public String getWagesContent() {
        return wagesContent;
    }

    public void setWagesContent(String wagesContent) {
        this.wagesContent = wagesContent;
    }

    public int getSettlementMethod() {
        return settlementMethod;
    }

    public void setSettlementMethod(int settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    public int getJobNature() {
        return jobNature;
    }

    public void setJobNature(int jobNature) {
        this.jobNature = jobNature;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public int getRecruitUserTotal() {
        return recruitUserTotal;
    }

    public void setRecruitUserTotal(int recruitUserTotal) {
        this.recruitUserTotal = recruitUserTotal;
    }

    public int getActUserTotal() {
        return actUserTotal;
    }

    public void setActUserTotal(int actUserTotal) {
        this.actUserTotal = actUserTotal;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public List<String> getWelfare() {
        return welfare;
    }

    public void setWelfare(List<String> welfare) {
        this.welfare = welfare;
    }

    public String getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(String welfareId) {
        this.welfareId = welfareId;
    }

    public List<String> getWelfareIds() {
        return welfareIds;
    }

    public void setWelfareIds(List<String> welfareIds) {
        this.welfareIds = welfareIds;
    }

    public String getJobExp() {
        return jobExp;
    }

    public void setJobExp(String jobExp) {
        this.jobExp = jobExp;
    }

    public String getJobexpId() {
        return jobexpId;
    }

    public void setJobexpId(String jobexpId) {
        this.jobexpId = jobexpId;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEduId() {
        return eduId;
    }

    public void setEduId(String eduId) {
        this.eduId = eduId;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgeId() {
        return ageId;
    }

    public void setAgeId(String ageId) {
        this.ageId = ageId;
    }

    public String getSocialsecurity() {
        return socialsecurity;
    }

    public void setSocialsecurity(String socialsecurity) {
        this.socialsecurity = socialsecurity;
    }

    public String getRestContent() {
        return restContent;
    }

    public void setRestContent(String restContent) {
        this.restContent = restContent;
    }

    public String getWorkEnv() {
        return workEnv;
    }

    public void setWorkEnv(String workEnv) {
        this.workEnv = workEnv;
    }

    public String getJobClaim() {
        return jobClaim;
    }

    public void setJobClaim(String jobClaim) {
        this.jobClaim = jobClaim;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }
}
