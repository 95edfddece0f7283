/*
 * Sends a like operation for a shared item through TimeFlowService.doFavourV4 on a background
 * AsyncTask, but only when BaseApplication holds a logged-in account with a non-zero id; otherwise
 * it shows a login toast and sends nothing.
 */
package com.evvitix.liwo.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.util.SystemUtil;

public class ZanService {
	/**
	 * Reset to a fresh ErrorInfo on every zanService call; the background task's local err shadows
	 * it and never writes here.
	 */
	public static ErrorInfo err;

	/**
	 * 点赞接口
	 */
	public static ErrorInfo zanService(Context mContext,final ShareListBean bean, final int operate, final BaseAdapter adapter, final TextView tvZan, final ZanInterface zanInterface) {
		err = new ErrorInfo();
		
		// A missing account and an account whose uid is 0 both count as not logged in.
		int uid = 0;
		if (BaseApplication.getInstance().getUserAccount() != null) {
			uid = BaseApplication.getInstance().getUserAccount().getuId();
		}
		final int user_id = uid;
		if (user_id == 0) {
			SystemUtil.showToast(mContext, "请登录");
		} else {
			new AsyncTask<Void, Void, ErrorInfo>() {
				protected ErrorInfo doInBackground(Void... arg0) {
					ErrorInfo err = null;
					try {
						err = TimeFlowService.doFavourV4(bean.getShare_id(),
								user_id, operate);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return err;
				}

				protected void onPostExecute(ErrorInfo err) {
				}
			}.execute();
		}
		return null;
	}
	public  static interface ZanInterface{
		public void postExecute(ErrorInfo err);
	}
}
