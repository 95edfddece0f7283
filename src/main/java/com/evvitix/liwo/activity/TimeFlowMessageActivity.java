package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.TimeFlowMessageCenterFragment;

/**
 * Hosts TimeFlowMessageCenterFragment in the blank layout. No intent extras are passed to it.
 */
public class TimeFlowMessageActivity extends BaseActivity{
	
	TimeFlowMessageCenterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_blank_layout);
		
		FragmentManager fragmentManager = getSupportFragmentManager(); //返回管理当前所有fragament  相当于activityGroup
		FragmentTransaction fTransaction= fragmentManager.beginTransaction(); //开启事物    
		
		fragment = new TimeFlowMessageCenterFragment(); //提供碎片
		
		// The fragment is added on every onCreate, so after recreation a restored copy may sit
		// under the new one.
		fTransaction.add(R.id.linner_main_fragment, fragment).commit(); //向主窗口中划入碎片
	}
	
	
}
