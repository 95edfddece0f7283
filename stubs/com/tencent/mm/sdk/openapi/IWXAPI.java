// Stand-in for the WeChat SDK's IWXAPI (served by no registry here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();
}
