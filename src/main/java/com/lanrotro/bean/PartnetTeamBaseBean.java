/*
 * Holds eight String fields for one team member entry, and the full constructor sets seven of
 * them. domain is filled only through setDomain, so it stays null after either constructor until
 * that setter runs.
 */
package com.lanrotro.bean;

public class PartnetTeamBaseBean {
	private String user_id;
	private String city;
	private String icon;
	private String truename;
	private String company;
	private String company_id;
	private String leve;
	private String domain;   
	
	
	public String getDomain() {
		return domain;
	}
	public String getLeve() {
		return leve;
	}
	public String getCompany() {
		return company;
	}
	public String getCompany_id() {
		return company_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getCity() {
		return city;
	}
	public String getIcon() {
		return icon;
	}
	public String getTruename() {
		return truename;
	}
	public PartnetTeamBaseBean(){}
	/**
	 * The parameters take company_id before company, while the body assigns company first. The
	 * assignment order has no effect, but callers must pass company_id as the fifth argument and
	 * company as the sixth. domain is not a parameter here.
	 */
	public PartnetTeamBaseBean(String user_id,String city,String icon,
			String truename,String company_id,String company,String leve) {
		this.user_id=user_id;
		this.city=city;
		this.icon=icon;
		this.truename=truename;
		this.company=company;
		this.company_id=company_id;
		this.leve=leve;		
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setLeve(String leve) {
		this.leve = leve;
	}
	/**
	 * This setter is the only way to set domain, since neither constructor assigns it.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
	

}
