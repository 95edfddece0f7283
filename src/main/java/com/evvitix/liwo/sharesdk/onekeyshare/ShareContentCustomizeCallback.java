/*
 * Single-method callback that hands an implementer a platform together with its ShareParams, so
 * the content can be customized.
 */
package com.evvitix.liwo.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 自定义分享内容的回调 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
