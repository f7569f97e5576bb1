package com.lanrotro.bean;

public class UserDetailBean {
	private String userId;
	private String username;
	private String truename;
	private String sex;
	private String mobile;
	private String jobStatus;
	private String jobCrop;
	private String jobIdentity;
	private String author;
	private String iconUrl;
	private String designation;
	private String systemTitle;
	private String date;
	private String province;
	private String city;
	private String companyId;
	private String level;
	private String bbsIntro;
	private String companyName;
	private String jobStatusId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}
	public void setJobCrop(String jobCrop) {
		this.jobCrop = jobCrop;
	}
	public void setJobIdentity(String jobIdentity) {
		this.jobIdentity = jobIdentity;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	public void setSystemTitle(String systemTitle) {
		this.systemTitle = systemTitle;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setBbsIntro(String bbsIntro) {
		this.bbsIntro = bbsIntro;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setJobStatusId(String jobStatusId) {
		this.jobStatusId = jobStatusId;
	}
	public String getUsername() {
		return username;
	}
	public String getTruename() {
		return truename;
	}
	public String getSex() {
		return sex;
	}
	public String getJobStatus() {
		return jobStatus;
	}
	public String getJobCrop() {
		return jobCrop;
	}
	public String getJobIdentity() {
		return jobIdentity;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getDesignation() {
		return designation;
	}
	public String getSystemTitle() {
		return systemTitle;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getBbsIntro() {
		return bbsIntro;
	}
	public String getJobStatusId() {
		return jobStatusId;
	}
}
