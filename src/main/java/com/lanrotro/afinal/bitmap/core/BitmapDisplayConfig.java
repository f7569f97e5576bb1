package com.lanrotro.afinal.bitmap.core;

/**
 * 显示配置：加载中和加载失败时显示的图片资源，0表示没有
 */
public class BitmapDisplayConfig {
	private int loadingImage;
	private int loadfailImage;

	public int getLoadingImage() {
		return loadingImage;
	}

	public void setLoadingImage(int loadingImage) {
		this.loadingImage = loadingImage;
	}

	public int getLoadfailImage() {
		return loadfailImage;
	}

	public void setLoadfailImage(int loadfailImage) {
		this.loadfailImage = loadfailImage;
	}
}
