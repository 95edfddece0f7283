/*
 * Receives ShareSDK share results as a PlatformActionListener. The three-argument constructor
 * keeps a Share_info callback, an info ID and a share type. Of the result methods, only completion
 * writes a log line and only an error prints its stack trace; a cancel does nothing.
 */
package com.evvitix.liwo.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.util.SystemUtil;

import java.util.HashMap;

/** 一键分享页面回调 */
public class OneKeyShareCallback implements PlatformActionListener {
	private final static String TAG = "OneKeyShareCallback";
	private Share_info share_info;
	private int info_id; // 信息ID
	private int share_type; // 分享分类
	private ErrorInfo err;

	public interface Share_info {
		void getjifen(ErrorInfo errorInfo);
	}

	public OneKeyShareCallback(Share_info share_info, int info_id,
			int share_type) {
		this.share_info = share_info;
		this.info_id = info_id;
		this.share_type = share_type;
	}

	/**
	 * Leaves share_info null and both IDs at 0.
	 */
	public OneKeyShareCallback() {
	}

	public void onCancel(Platform plat, int action) {

	}

	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

		SystemUtil.log(TAG, "一键分享页面回掉");
	}

	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

	}

}
