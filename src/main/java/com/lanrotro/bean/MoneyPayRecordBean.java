/*
 * Carries one pay record as eleven String fields, with no conversion or checks on any of them. The
 * getters come first and the setters follow the constructors, except for source, whose setter sits
 * beside its getter at the top.
 */
package com.lanrotro.bean;

public class MoneyPayRecordBean {
	private String id;
	private String user_id;
	private String types;
	private String status;
	private String pay_order_id;
	private String price;
	private String added_date;
	private String to_user_id;
	private String dtype;
	private String truename;
	private String source;
	
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTruename() {
		return truename;
	}
	public String getDtype() {
		return dtype;
	}
	public String getTo_user_id() {
		return to_user_id;
	}
	public String getPay_order_id() {
		return pay_order_id;
	}
	public String getStatus() {
		return status;
	}
	public String getAdded_date() {
		return added_date;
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
	
	
	/**
	 * Leaves all eleven fields null until setters run, so each getter returns null before then.
	 */
	public MoneyPayRecordBean(){}
	/**
	 * Takes eleven Strings in the order id, user_id, types, pay_order_id, price, added_date,
	 * status, to_user_id, dtype, truename, source. This differs from the field order: status is
	 * seventh here but fourth among the fields. Because every argument is a String, a swapped pair
	 * compiles without error.
	 */
	public MoneyPayRecordBean(String id,String user_id,String types, String pay_order_id,
			String price,String added_date,String status,String to_user_id,String dtype,String truename,String source ) {
		this.id = id;
		this.user_id=user_id;
		this.types = types;
		this.pay_order_id = pay_order_id;
		this.price = price;
		this.added_date = added_date;
		this.status = status;
		this.to_user_id=to_user_id;
		this.dtype=dtype;
		this.truename=truename;
		this.source=source;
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
	/**
	 * price is stored as given, so the caller must parse it before doing any arithmetic.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	public void setAdded_date(String added_date) {
		this.added_date = added_date;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}
	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
}
