// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is not on this machine: no payment is
// made, so an order paid through it stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Both answers are always false, unlike the SDK's real checks.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
