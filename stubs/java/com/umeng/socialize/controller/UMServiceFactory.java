// Stand-in for the Umeng social sharing SDK (com.umeng.socialize): hands out the share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
