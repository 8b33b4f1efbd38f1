/*
 * Groups everything one resume holds: a WorkersResumeBean with the resume's own settings, a
 * UserInfoBean with the person's basic data, and lists of education, work, project, language,
 * skill, job intention, certificate and training entries. Each setter stores the reference it
 * receives, and each getter hands back that same reference, so a caller that changes a returned
 * list also changes the bean's content. Every field stays null until its setter is called. Because
 * the class is Serializable, serializing it also walks each non-null nested bean and list, so
 * their types have to be serializable as well.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

public class UserResumeBean implements Serializable{
	/**
	 * 教育经历
	 */
	private List<PersonEducationExperienceBean> personEducationExperience;
	/**
	 * 工作经历
	 */
	private List<PersonWorkExperienceBean> personWorkExperience;
	/**
	 * 项目经历
	 */
	private List<PersonProjectExperienceBean> personProjectExperience;
	/**
	 * 语言能力
	 */
	private List<PersonLanguageSkillBean> personLanguageSkill;
	/**
	 * 基础信息
	 */
	private UserInfoBean userInfo;
	/**
	 * 简历基础信息
	 */
	private WorkersResumeBean psWorkersResume;
	/**
	 * 技能
	 */
	private List<PersonSkillBean> personSkill;
	/**
	 * Job intention entries. Like the other lists, this stays null until setPersonJobIntention is
	 * called.
	 */
	private List<PersonJobIntentionBean> personJobIntention;
	/**
	 * 资质证书
	 */
	private List<PersonCertificateBean> personCertificateTitle;
	
	/**
	 * Training entries. getPersonTrainExperience returns null, not an empty list, when nothing has
	 * been set, so code that iterates it needs a null check first.
	 */
	private List<PersonTrainExperienceBean> personTrainExperience;
	
	public List<PersonEducationExperienceBean> getPersonEducationExperience() {
		return personEducationExperience;
	}
	public void setPersonEducationExperience(
			List<PersonEducationExperienceBean> personEducationExperience) {
		this.personEducationExperience = personEducationExperience;
	}
	public List<PersonWorkExperienceBean> getPersonWorkExperience() {
		return personWorkExperience;
	}
	public void setPersonWorkExperience(
			List<PersonWorkExperienceBean> personWorkExperience) {
		this.personWorkExperience = personWorkExperience;
	}
	public List<PersonProjectExperienceBean> getPersonProjectExperience() {
		return personProjectExperience;
	}
	public void setPersonProjectExperience(
			List<PersonProjectExperienceBean> personProjectExperience) {
		this.personProjectExperience = personProjectExperience;
	}
	public List<PersonLanguageSkillBean> getPersonLanguageSkill() {
		return personLanguageSkill;
	}
	public void setPersonLanguageSkill(
			List<PersonLanguageSkillBean> personLanguageSkill) {
		this.personLanguageSkill = personLanguageSkill;
	}
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	public WorkersResumeBean getPsWorkersResume() {
		return psWorkersResume;
	}
	public void setPsWorkersResume(WorkersResumeBean psWorkersResume) {
		this.psWorkersResume = psWorkersResume;
	}
	public List<PersonSkillBean> getPersonSkill() {
		return personSkill;
	}
	public void setPersonSkill(List<PersonSkillBean> personSkill) {
		this.personSkill = personSkill;
	}
	public List<PersonJobIntentionBean> getPersonJobIntention() {
		return personJobIntention;
	}
	public void setPersonJobIntention(List<PersonJobIntentionBean> personJobIntention) {
		this.personJobIntention = personJobIntention;
	}
	public List<PersonCertificateBean> getPersonCertificateTitle() {
		return personCertificateTitle;
	}
	public void setPersonCertificateTitle(
			List<PersonCertificateBean> personCertificateTitle) {
		this.personCertificateTitle = personCertificateTitle;
	}
	public List<PersonTrainExperienceBean> getPersonTrainExperience() {
		return personTrainExperience;
	}
	public void setPersonTrainExperience(
			List<PersonTrainExperienceBean> personTrainExperience) {
		this.personTrainExperience = personTrainExperience;
	}
}
