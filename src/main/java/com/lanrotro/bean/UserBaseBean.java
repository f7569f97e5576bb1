/*
 * Holds nine String fields describing one user and is the parent of UserGeneralBean, whose
 * constructor forwards its first nine arguments here. The fields come from the full constructor or
 * from setters, and none are checked, so any of them may be null or empty.
 */
package com.lanrotro.bean;

public class UserBaseBean {
	private String user_id;
	private String username;
	private String truename;
	private String province;
	private String city;
	private String vip_state;
	private String icon;
	private String tokey;
	private String job_corp;
	
	
	public String getJob_corp() {
		return job_corp;
	}
	public String getTokey() {
		return tokey;
	}
	public String getIcon() {
		return icon;
	}
	public String getVip_state() {
		return vip_state;
	}
	public String getCity() {
		return city;
	}
	public String getProvince() {
		return province;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUsername() {
		return username;
	}
	public String getTruename() {
		return truename;
	}
	/**
	 * Leaves all nine fields null. UserGeneralBean's no-argument constructor calls this one
	 * implicitly, so an empty subclass instance also starts with these fields null.
	 */
	public UserBaseBean(){}
	/**
	 * The parameter order matches the field declaration order, from user_id through job_corp, and
	 * UserGeneralBean depends on this order when it calls super.
	 */
	public UserBaseBean(String user_id,String username,
			String truename,String province,String city,String vip_state,String icon,String tokey,String job_corp) {
		this.user_id=user_id;
		this.username=username;
		this.truename=truename;
		this.province=province;
		this.city=city;
		this.vip_state=vip_state;
		this.icon=icon;
		this.tokey=tokey;
		this.job_corp=job_corp;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setVip_state(String vip_state) {
		this.vip_state = vip_state;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTokey(String tokey) {
		this.tokey = tokey;
	}

	public void setJob_corp(String job_corp) {
		this.job_corp = job_corp;
	}
	

}
