package com.evvitix.liwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.TimeFlowMainNewFragment;

/**
 * Hosts TimeFlowMainNewFragment in the blank layout and passes this activity's intent extras to it
 * as its arguments; the results of what the fragment starts through this activity go to it.
 */
public class TimeFlowMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_blank_layout);

		Bundle extras = getIntent().getExtras();
		FragmentManager fragmentManager = getSupportFragmentManager(); // 返回管理当前所有fragament
																		// 相当于activityGroup
		FragmentTransaction fTransaction = fragmentManager.beginTransaction(); // 开启事物

		TimeFlowMainNewFragment timeFlowMainFragment = new TimeFlowMainNewFragment(); // 提供碎片
		// extras may be null when the intent has no extras; the fragment then gets no arguments.
		timeFlowMainFragment.setArguments(extras);

		// The fragment is added only on first creation; on recreation the restored one is kept.
		if (savedInstanceState == null) {
			fTransaction.add(R.id.linner_main_fragment, timeFlowMainFragment).commit(); // 向主窗口中划入碎片
		}
	}

	/** 礼物圈用本界面打开相机、相册、裁剪和评论，结果交给它 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.linner_main_fragment);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
