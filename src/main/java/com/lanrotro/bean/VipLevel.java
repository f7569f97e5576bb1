package com.lanrotro.bean;

/**
 * One VIP level; its label is what VipLevelCheckView shows.
 */
public class VipLevel {
	private String label;

	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
}
