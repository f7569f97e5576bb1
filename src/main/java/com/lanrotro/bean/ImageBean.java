/*
 * Holds one icon string, read and written through a getter and setter pair, with no checks on the
 * value.
 */
package com.lanrotro.bean;

public class ImageBean {
	private String icon;

	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}
	
}
