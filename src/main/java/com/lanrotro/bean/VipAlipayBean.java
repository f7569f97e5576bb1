/*
 * Holds five String fields for one order, trade_no plus four values prefixed with ord. They are
 * set together by the constructor or one at a time through setters.
 */
package com.lanrotro.bean;

public class VipAlipayBean {
	private String trade_no;
	private String ordsubject;
	private String ordtotal_fee;
	private String ordbody;
	private String ordshow_url;
	
	public VipAlipayBean() {};
	
	/**
	 * The parameter order matches the field order. ordtotal_fee is kept as text, so callers must
	 * format or parse the amount themselves.
	 */
	public VipAlipayBean(String trade_no, String ordsubject, String ordtotal_fee, String ordbody, String ordshow_url) {
		this.trade_no=trade_no;
		this.ordsubject=ordsubject;
		this.ordtotal_fee=ordtotal_fee;
		this.ordbody=ordbody;
		this.ordshow_url=ordshow_url;
	}


	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public void setOrdsubject(String ordsubject) {
		this.ordsubject = ordsubject;
	}

	public void setOrdtotal_fee(String ordtotal_fee) {
		this.ordtotal_fee = ordtotal_fee;
	}

	public void setOrdbody(String ordbody) {
		this.ordbody = ordbody;
	}

	public void setOrdshow_url(String ordshow_url) {
		this.ordshow_url = ordshow_url;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public String getOrdsubject() {
		return ordsubject;
	}

	public String getOrdtotal_fee() {
		return ordtotal_fee;
	}

	public String getOrdbody() {
		return ordbody;
	}

	public String getOrdshow_url() {
		return ordshow_url;
	}
	
}
