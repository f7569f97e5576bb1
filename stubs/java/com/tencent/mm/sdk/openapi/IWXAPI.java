// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
