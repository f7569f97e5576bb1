package com.lanrotro.bean;

public class LocalBaseBean {
	private String id;
	private String title;
	private String status;
	private String pic;
	private String start_person_num;
	private String period;
	private String lecturer_name;

	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setStart_person_num(String start_person_num) {
		this.start_person_num = start_person_num;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public void setLecturer_name(String lecturer_name) {
		this.lecturer_name = lecturer_name;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getStatus() {
		return status;
	}
	public String getPic() {
		return pic;
	}
	public String getStart_person_num() {
		return start_person_num;
	}
	public String getPeriod() {
		return period;
	}
	public String getLecturer_name() {
		return lecturer_name;
	}
}
