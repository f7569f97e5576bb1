package com.lanrotro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 分享基类：子类设置分享内容后调用 mController.openShare 打开分享面板
 */
public class ShareActivity extends Activity {

	protected UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * 设置分享内容
	 * 
	 * @param image 分享图片，可为空
	 * @param url 点击分享后打开的链接
	 * @param text 分享文字
	 */
	public void setContent(UMImage image, String url, String text) {
		mController.setShareContent(text);
		mController.setTargetUrl(url);
		mController.setShareMedia(image);
	}
}
