package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.TimeFlowMainNewFragment;

/**
 * Hosts TimeFlowMainNewFragment in the blank layout and passes this activity's intent extras to it
 * as its arguments.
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

		// A new fragment is added on every onCreate, including recreation, with no check for one
		// already restored.
		fTransaction.add(R.id.linner_main_fragment, timeFlowMainFragment).commit(); // 向主窗口中划入碎片
	}

}
