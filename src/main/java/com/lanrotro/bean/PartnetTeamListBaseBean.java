/*
 * Holds seven String fields for one entry of a team list, all set by the full constructor or by
 * setters. member_num, price and rank are not parsed.
 */
package com.lanrotro.bean;

public class PartnetTeamListBaseBean {
	private String user_id;
	private String member_num;
	private String icon;
	private String truename;
	private String price;
	private String rank;
	private String domain;
	
	
	public String getDomain() {
		return domain;
	}
	public String getRank() {
		return rank;
	}
	public String getPrice() {
		return price;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getMember_num() {
		return member_num;
	}
	public String getIcon() {
		return icon;
	}
	public String getTruename() {
		return truename;
	}
	/**
	 * Leaves all seven fields null, so each getter returns null until its setter is called.
	 */
	public PartnetTeamListBaseBean(){}
	/**
	 * The argument order is user_id, member_num, icon, truename, price, rank, domain. price comes
	 * before rank here, although the body assigns rank first, so follow this signature when
	 * calling positionally.
	 */
	public PartnetTeamListBaseBean(String user_id,String member_num,String icon,
			String truename,String price,String rank,String domain) {
		this.user_id=user_id;
		this.member_num=member_num;
		this.icon=icon;
		this.truename=truename;
		this.rank=rank;
		this.price=price;
		this.domain=domain;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	

}
