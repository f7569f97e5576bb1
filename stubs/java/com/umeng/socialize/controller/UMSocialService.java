// Stand-in for the Umeng social sharing SDK (com.umeng.socialize): the share controller. No network:
// openShare only shows a dialog with the chosen platforms and the content to share.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private String targetUrl;
	private UMImage media;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		StringBuilder msg = new StringBuilder();
		msg.append("内容：").append(content == null ? "" : content).append("\n");
		msg.append("链接：").append(targetUrl == null ? "" : targetUrl).append("\n");
		if (media != null) {
			msg.append("图片：").append(media.getUrl() != null ? media.getUrl() : "（位图）").append("\n");
		}
		msg.append("平台：");
		for (SHARE_MEDIA m : config.getPlatforms()) {
			msg.append(m).append(" ");
		}
		new AlertDialog.Builder(activity).setTitle("分享").setMessage(msg.toString().trim())
				.setNegativeButton("取消", null).show();
	}
}
