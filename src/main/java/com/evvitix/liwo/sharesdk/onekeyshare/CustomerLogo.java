/*
 * Plain holder for one custom entry in the share menu: its text label, its icon bitmap and the
 * listener to run when it is clicked.
 */
package com.evvitix.liwo.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的图标实体 */
public class CustomerLogo {
	public String label; // 文字
	public Bitmap logo; // 图标
	public View.OnClickListener listener; // 点击事件的回调监听器
}
