/*
 * Checks in the background whether the market service offers a newer build. On the UI thread it
 * then shows an update dialog, or an up-to-date toast. doInBackground asks MarketService for
 * update info using the installed version code, and actionParseXml compares versions and copies
 * the dialog fields. onPostExecute picks the outcome from the returned flag.
 */
package com.evvitix.liwo.service;

import android.content.Context;
import android.os.AsyncTask;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.model.AppInfo;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonUpdateDialog;

/**
 * 后台更新任务
 */
public class CommonSetviceUpdateTask extends AsyncTask<Void, Integer, Boolean> {
	private static final String TAG = "CommonSetviceUpdateTask";
	private String appName;// 应用名称
	private String newVerNumber;// 更新版本号
	public String content;// 更新内容
	private String updateUrl;// 更新URL
	public int newVerCode;
	public String newVerName;
	private CommonUpdateDialog mUpdateDialog;
	private Context mContext;
	private boolean showToast;
	private BaseApplication baseApplication;
	private AppInfo newInfo;

	public CommonSetviceUpdateTask(Context context, boolean showToast) {
		newVerCode = 0;
		newVerName = "";
		content = "";
		this.mContext = context;
		this.showToast = showToast;
		// The application object must be a BaseApplication, or this cast throws ClassCastException
		// at construction.
		baseApplication = (BaseApplication) mContext.getApplicationContext();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			showNoticeDialog();
		} else if (showToast) {
			SystemUtil.showToast(mContext, "已经是最新版本了！");
		}
		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception from the lookup or the comparison becomes false, which shows the toast
			// only when showToast is set.
			newInfo = MarketService.appUpdate(
					SystemUtil.getVerCode(mContext), "0");
			return actionParseXml();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean actionParseXml() {
		if (newInfo != null) {
			// Only a strictly higher remote number counts: installed 5 with remote 6 returns true,
			// while remote 5 or 4 returns false.
			if (newInfo.getVersionNum() <= SystemUtil.getVerCode(mContext)) {
				return false;
			}
			appName = newInfo.getAppName();
			newVerNumber = newInfo.getVersion();
			content = newInfo.getUpdateTip();
			updateUrl = newInfo.getUpdateUrl();
			return true;
		} else {
			return false;
		}
	}

	private void showNoticeDialog() {
		// The dialog is built once per task and reused on later calls.
		if (mUpdateDialog == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("更新内容:<br/>" + content);
			mUpdateDialog = new CommonUpdateDialog(mContext, sb.toString(),
					appName, newVerNumber, updateUrl);
		}
		// Exceptions from show() are printed rather than thrown on the UI thread.
		try {
			mUpdateDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
