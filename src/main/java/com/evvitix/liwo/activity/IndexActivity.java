/*
 * Splash screen. When online, it loads the stored user into the application and, after three
 * seconds, opens the main screen for a logged-in user or the guide screen otherwise. It also
 * reports resume and pause to the JPush SDK.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends BaseActivity {
	private ImageView ivbg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		if (!SystemUtil.isConnectInternet(IndexActivity.this)) {
			SystemUtil.showToast(IndexActivity.this, "网络异常");
		} else {
			BaseApplication.getInstance().setUserAccount(readUserInfo());
			Timer timer = new Timer();
			// Runs once, 3000 ms later, on the Timer's own thread; when offline no timer is
			// scheduled and the screen stays after the toast.
			timer.schedule(new MyTimerTask(), 3 * 1000);
			ivbg = (ImageView) findViewById(R.id.photo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Intent it = new Intent();
			// Here a user needs a positive id; their token is copied into ConstData.TOHEN before
			// the main screen opens.
			if (null != BaseApplication.getInstance().getUserAccount() && BaseApplication.getInstance().getUserAccount().getuId() > 0) {
				ConstData.TOHEN = BaseApplication.getInstance().getUserAccount().getMyToken();
				it.setClass(IndexActivity.this, MainActivity.class);
			} else {
				it.setClass(IndexActivity.this, GuideViewActivity.class);
			}
			IndexActivity.this.startActivity(it);
			IndexActivity.this.finish();
		}
	}
}
