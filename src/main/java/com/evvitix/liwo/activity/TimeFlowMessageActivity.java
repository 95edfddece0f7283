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
		
		if (savedInstanceState == null) {
			fragment = new TimeFlowMessageCenterFragment(); //提供碎片
			
			// The fragment is added only on first creation; after recreation the restored copy is reused.
			fTransaction.add(R.id.linner_main_fragment, fragment).commit(); //向主窗口中划入碎片
		} else {
			fragment = (TimeFlowMessageCenterFragment) fragmentManager.findFragmentById(R.id.linner_main_fragment);
		}
	}
	
	
}
