/*
 * Holds five string constants that WeChat Pay code reads as app id, secret, keys and partner id;
 * it has no state.
 */
package com.evvitix.liwo.model;

public class WeiXinPayBean {
	public static final String APP_ID = "YOUR_APP_ID";	//appId

	// 微信开放平台和商户约定的密钥
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	// 微信开放平台和商户约定的支付密钥
	public static final String APP_KEY = "YOUR_APP_KEY";

	// 商户号
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
	public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
}
