/*
 * Aggregates a full resume view: a ResumeAllInfoBean for the core fields, a UserInfoBean, and one
 * list for each kind of entry such as work history, education, skills and certificates. Each field
 * has a plain getter and setter, and nothing here builds, sorts or checks the lists. Any field
 * never set reads as null and any boolean reads as false, so callers need to handle both.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

public class ResumeWhiteCollar implements Serializable{

    /**
     * Separate from resume.viewFlag: the two flags are stored independently, and setting either
     * one leaves the other unchanged.
     */
    private boolean viewFlag;
    private boolean agentFlag;
    private UserInfoBean userInfo;
    /**
     * Null until setResume is called; callers reading nested fields through getResume() must check
     * for null first.
     */
    private ResumeAllInfoBean resume;
    /**
     * The setters store the list reference they are given and the getters return that same
     * reference. A change made through either side is therefore visible to every holder of the
     * list, and a list never set stays null rather than empty.
     */
    private List<PersonJobIntentionBean> jobIntentions;
    private List<PersonWorkExperienceBean> workExperiences;
    private List<EduBean> educationExperiences;
    private List<ResumeEnclosuresBean> resumeEnclosures;
    private List<TrainExperienceBean> trainExperiences;
    private List<ProjectExperienceBean> projectExperiences;
    private List<MajorSkillBean> majorSkills;
    private List<LanguageSkillBean> languageSkills;
    private List<CertificateBean> certificates;

    public boolean isViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }

    public boolean isAgentFlag() {
        return agentFlag;
    }

    public void setAgentFlag(boolean agentFlag) {
        this.agentFlag = agentFlag;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public ResumeAllInfoBean getResume() {
        return resume;
    }

    public void setResume(ResumeAllInfoBean resume) {
        this.resume = resume;
    }

    public List<PersonJobIntentionBean> getJobIntentions() {
        return jobIntentions;
    }

    /**
     * Replaces the whole list reference; there is no append method, so adding an entry means
     * changing the list returned by the getter or setting a new one.
     */
    public void setJobIntentions(List<PersonJobIntentionBean> jobIntentions) {
        this.jobIntentions = jobIntentions;
    }

    public List<PersonWorkExperienceBean> getWorkExperiences() {
        return workExperiences;
    }

    public void setWorkExperiences(List<PersonWorkExperienceBean> workExperiences) {
        this.workExperiences = workExperiences;
    }

    public List<EduBean> getEducationExperiences() {
        return educationExperiences;
    }

    public void setEducationExperiences(List<EduBean> educationExperiences) {
        this.educationExperiences = educationExperiences;
    }

    public List<ResumeEnclosuresBean> getResumeEnclosures() {
        return resumeEnclosures;
    }

    public void setResumeEnclosures(List<ResumeEnclosuresBean> resumeEnclosures) {
        this.resumeEnclosures = resumeEnclosures;
    }

    public List<TrainExperienceBean> getTrainExperiences() {
        return trainExperiences;
    }

    public void setTrainExperiences(List<TrainExperienceBean> trainExperiences) {
        this.trainExperiences = trainExperiences;
    }

    public List<ProjectExperienceBean> getProjectExperiences() {
        return projectExperiences;
    }

    public void setProjectExperiences(List<ProjectExperienceBean> projectExperiences) {
        this.projectExperiences = projectExperiences;
    }

    public List<MajorSkillBean> getMajorSkills() {
        return majorSkills;
    }

    public void setMajorSkills(List<MajorSkillBean> majorSkills) {
        this.majorSkills = majorSkills;
    }

    public List<LanguageSkillBean> getLanguageSkills() {
        return languageSkills;
    }

    public void setLanguageSkills(List<LanguageSkillBean> languageSkills) {
        this.languageSkills = languageSkills;
    }

    public List<CertificateBean> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<CertificateBean> certificates) {
        this.certificates = certificates;
    }
}
