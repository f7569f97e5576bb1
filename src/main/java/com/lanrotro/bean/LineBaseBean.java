package com.lanrotro.bean;

public class LineBaseBean {
	private String id;
	private String start_time;
	private String addr;
	private String title;
	private String pic;
	private String status;

	public LineBaseBean(){}
	public LineBaseBean(String id, String start_time, String addr, String title, String pic, String status) {
		this.id=id;
		this.start_time=start_time;
		this.addr=addr;
		this.title=title;
		this.pic=pic;
		this.status=status;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getId() {
		return id;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getAddr() {
		return addr;
	}
	public String getTitle() {
		return title;
	}
	public String getPic() {
		return pic;
	}
	public String getStatus() {
		return status;
	}
}
