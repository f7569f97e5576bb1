/*
 * Carries one cash record as ten String fields, with no parsing or validation, so price and the
 * date fields keep whatever text the caller supplies. It is filled either by the no-argument
 * constructor followed by setters or by the ten-argument constructor.
 */
package com.lanrotro.bean;

public class MoneyCashRecordBean {
	private String user_id;
	private String id;
	private String types;
	private String status;
	private String title;
	private String remark;
	private String opera_time;
	private String operator;
	private String price;
	private String added_date;
	/**
	 * Leaves every field null, so each getter returns null until its setter runs.
	 */
	public MoneyCashRecordBean(){};
	/**
	 * The argument order differs from the field order: id comes before user_id, price before
	 * opera_time, and status is last. Positional callers must follow this signature, not the field
	 * list, because swapping two String arguments still compiles.
	 */
	public MoneyCashRecordBean(String id, String user_id, String types, String title, String remark,
			String price, String opera_time, String operator, String added_date, String status) {
		this.id = id;
		this.user_id = user_id;
		this.types = types;
		this.title = title;
		this.remark = remark;
		this.opera_time = opera_time;
		this.operator = operator;
		this.price = price;
		this.added_date = added_date;
		this.status=status;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * price is kept as text, so any arithmetic needs the caller to parse it first.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	public void setOpera_time(String opera_time) {
		this.opera_time = opera_time;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setAdded_date(String added_date) {
		this.added_date = added_date;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	public String getAdded_date() {
		return added_date;
	}
	public String getOpera_time() {
		return opera_time;
	}
	public String getOperator() {
		return operator;
	}
	public String getPrice() {
		return price;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getId() {
		return id;
	}
	public String getTypes() {
		return types;
	}
	public String getTitle() {
		return title;
	}
	public String getRemark() {
		return remark;
	}
	
	
}
