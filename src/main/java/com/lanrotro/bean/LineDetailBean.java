/*
 * Extends LineBaseBean with three text fields, signup_users, signup_users_count and content, which
 * are set together by the full constructor or one at a time by setters.
 */
package com.lanrotro.bean;

public class LineDetailBean extends LineBaseBean {
	private String signup_users;
	private String signup_users_count;
	private String content;
	public LineDetailBean(){}
	/**
	 * Passes the first six arguments to the LineBaseBean constructor in the order id, start_time,
	 * addr, title, pic, status, then stores the last three here. signup_users_count stays a
	 * String, so nothing checks that it is a number.
	 */
	public LineDetailBean(String id, String start_time, String addr,String title ,
			String pic, String status, String signup_users,String signup_users_count,String content) {
		super(id,start_time,addr,title,pic,status);
		this.signup_users=signup_users;
		this.signup_users_count=signup_users_count;
		this.content=content;
	}
	public void setSignup_users(String signup_users) {
		this.signup_users = signup_users;
	}
	public void setSignup_users_count(String signup_users_count) {
		this.signup_users_count = signup_users_count;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSignup_users() {
		return signup_users;
	}
	public String getSignup_users_count() {
		return signup_users_count;
	}
	public String getContent() {
		return content;
	}
	
}
