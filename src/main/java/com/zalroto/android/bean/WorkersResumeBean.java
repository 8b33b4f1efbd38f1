/*
 * Carries the top-level settings of one resume as plain fields with one getter and one setter
 * each: its name, locations, current and hoped-for pay, visibility flags, self evaluation and
 * audit outcome. UserResumeBean holds one of these next to its lists of experience entries. No
 * method checks or converts a value, and every setter stores its argument as given. The int and
 * double fields start at 0 and the String fields start at null, so an instance that was never
 * filled in reports zero pay and the 0 value of each flag.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

public class WorkersResumeBean implements Serializable {
	/**
	 * id and accountId are ints, so a missing value reads as 0 rather than null, and code cannot
	 * tell an unset id from one that really is 0.
	 */
	private int id;
	private int accountId;
	/**
	 * 简历名称
	 */
	private String resumeName;
	/**
	 * 参加工作时间
	 */
	private String workerTime;
	/**
	 * 现居住地
	 */
	private String nowLocal;
	/**
	 * 期望工作地点
	 */
	private String hopeLocal;
	/**
	 * 当前月工资
	 */
	private double nowMonthSalary;
	/**
	 * 当前年工资
	 */
	private double nowYearSalary;
	/**
	 * 是否公开，0
	 * nowShow 当前公开
	 * 1当前不公开
	 */
	private int nowShow;
	/**
	 * 期望月工资
	 */
	private String hopeMonthSalary;
	/**
	 * 期望年工资
	 */
	private double hopeYearSalary;
	/**
	 * 是否公开，0
	 * hopeShow 希望公开
	 * 1 希望不公开
	 */
	private int hopeShow;
	/**
	 * 驾驶证
	 */
	private String drivingLicense;
	/**
	 * 计算机等级
	 */
	private String computerLevel;
	/**
	 * 自我评价
	 */
	private String selfEvaluation;
	/**
	 * 简历公开状态
	 */
	private int openMode;
	/**
	 * 方便沟通时间
	 */
	private String contactTime;
	/**
	 * 审核状态
	 */
	private String auditStatus;
	/**
	 * 未通过原因
	 */
	private String failReasons;
	/**
	 * 简历状态
	 */
	private int status;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public String getResumeName() {
		return resumeName;
	}
	public void setResumeName(String resumeName) {
		this.resumeName = resumeName;
	}
	public String getWorkerTime() {
		return workerTime;
	}
	public void setWorkerTime(String workerTime) {
		this.workerTime = workerTime;
	}
	public String getNowLocal() {
		return nowLocal;
	}
	public void setNowLocal(String nowLocal) {
		this.nowLocal = nowLocal;
	}
	public String getHopeLocal() {
		return hopeLocal;
	}
	public void setHopeLocal(String hopeLocal) {
		this.hopeLocal = hopeLocal;
	}
	public double getNowMonthSalary() {
		return nowMonthSalary;
	}
	public void setNowMonthSalary(double nowMonthSalary) {
		this.nowMonthSalary = nowMonthSalary;
	}
	public double getNowYearSalary() {
		return nowYearSalary;
	}
	public void setNowYearSalary(double nowYearSalary) {
		this.nowYearSalary = nowYearSalary;
	}
	/**
	 * Returns 0 when the flag was never set, and the field's comment treats 0 as the public value,
	 * so an unfilled bean counts as shown.
	 */
	public int getNowShow() {
		return nowShow;
	}
	public void setNowShow(int nowShow) {
		this.nowShow = nowShow;
	}
	/**
	 * This one is a String, unlike the other three salary fields, so it is stored and read as text
	 * and cannot take part in arithmetic with the double values without parsing.
	 */
	public String getHopeMonthSalary() {
		return hopeMonthSalary;
	}
	public void setHopeMonthSalary(String hopeMonthSalary) {
		this.hopeMonthSalary = hopeMonthSalary;
	}
	public double getHopeYearSalary() {
		return hopeYearSalary;
	}
	public void setHopeYearSalary(double hopeYearSalary) {
		this.hopeYearSalary = hopeYearSalary;
	}
	public int getHopeShow() {
		return hopeShow;
	}
	public void setHopeShow(int hopeShow) {
		this.hopeShow = hopeShow;
	}
	public String getDrivingLicense() {
		return drivingLicense;
	}
	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}
	public String getComputerLevel() {
		return computerLevel;
	}
	public void setComputerLevel(String computerLevel) {
		this.computerLevel = computerLevel;
	}
	public String getSelfEvaluation() {
		return selfEvaluation;
	}
	public void setSelfEvaluation(String selfEvaluation) {
		this.selfEvaluation = selfEvaluation;
	}
	public int getOpenMode() {
		return openMode;
	}
	public void setOpenMode(int openMode) {
		this.openMode = openMode;
	}
	public String getContactTime() {
		return contactTime;
	}
	public void setContactTime(String contactTime) {
		this.contactTime = contactTime;
	}
	public String getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getFailReasons() {
		return failReasons;
	}
	public void setFailReasons(String failReasons) {
		this.failReasons = failReasons;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
