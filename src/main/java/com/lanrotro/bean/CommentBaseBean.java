package com.lanrotro.bean;

public class CommentBaseBean {
	private String id;
	private String userid;
	private String content;
	private String addtime;
	private String icon;
	private String trueanme;
	private String index;
	private String url;

	public void setId(String id) {
		this.id = id;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTrueanme(String trueanme) {
		this.trueanme = trueanme;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getTrueanme() {
		return trueanme;
	}
	public String getIndex() {
		return index;
	}
	public String getUrl() {
		return url;
	}
	public String geticon() {
		return icon;
	}
}
