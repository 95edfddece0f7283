// Stand-in for ShareSDK's ShareSDK: hands out the platforms by name.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static Platform getPlatform(String name) {
		// Any other name gives a Wechat here; ShareSDK gives null.
		return SinaWeibo.NAME.equals(name) ? new SinaWeibo(null) : new Wechat(null);
	}
}
