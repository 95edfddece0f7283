/*
 * Builds an update prompt entirely in the constructor. It inflates a layout, fills the title and
 * HTML content, and wires two buttons that both dismiss the dialog; one of them then opens the
 * stored download address. Callers only construct it and call show.
 */
package com.evvitix.liwo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvitix.liwo.R;

/**
 * 版本更新提示框：显示新版本号和更新内容（HTML），"立即下载"用浏览器打开下载地址，"以后再说"关闭。
 */
public class CommonUpdateDialog extends Dialog {

	/**
	 * Used for inflating the layout and for starting the browser after the dialog is dismissed.
	 */
	private Context mContext;
	private String updateUrl;

	/**
	 * @param content 更新内容，HTML，例如 "更新内容:<br/>..."
	 * @param appName 应用名称
	 * @param newVerNumber 新版本号
	 * @param updateUrl 下载地址
	 */
	public CommonUpdateDialog(Context context, String content, String appName,
			String newVerNumber, String updateUrl) {
		super(context, R.style.MyDialogStyle);
		this.mContext = context;
		this.updateUrl = updateUrl;
		init(content, appName, newVerNumber);
	}

	private void init(String content, String appName, String newVerNumber) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_update, null);

		TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
		TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
		Button btnDownload = (Button) view.findViewById(R.id.btn_download);
		Button btnLater = (Button) view.findViewById(R.id.btn_cancel);

		txtTitle.setText("发现新版本 " + appName + " " + newVerNumber);
		txtContent.setText(Html.fromHtml(content));

		btnDownload.setText("立即下载");
		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				download();
			}
		});

		btnLater.setText("以后再说");
		btnLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		// Outside taps do not close it; the back key still can, since cancelable is left at its
		// default.
		setCanceledOnTouchOutside(false);
	}

	/** 用浏览器打开下载地址 */
	private void download() {
		// updateUrl needs a full URI with a scheme; if no app can handle the view intent,
		// startActivity throws.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
		// NEW_TASK lets the browser start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
