package com.lanrotro.bean;

public class VedioBaseBean {
	private String id;
	private String power;
	private String title;
	private String pic;
	private String lecturer;
	private String playcnt;
	private String price;

	public VedioBaseBean(){}
	public VedioBaseBean(String id, String power, String title, String pic, String lecturer, String playcnt, String price) {
		this.id=id;
		this.power=power;
		this.title=title;
		this.pic=pic;
		this.lecturer=lecturer;
		this.playcnt=playcnt;
		this.price=price;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}
	public void setPlaycnt(String playcnt) {
		this.playcnt = playcnt;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getId() {
		return id;
	}
	public String getPower() {
		return power;
	}
	public String getTitle() {
		return title;
	}
	public String getPic() {
		return pic;
	}
	public String getLecturer() {
		return lecturer;
	}
	public String getPlaycnt() {
		return playcnt;
	}
	public String getPrice() {
		return price;
	}
}
