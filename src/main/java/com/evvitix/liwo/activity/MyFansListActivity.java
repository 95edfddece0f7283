/*
 * Reuses AttentionListActivity for the fans list. It sets flag to 2 after the parent's onCreate
 * and gives the title bar a fans-list title, no image button and a back button that simply
 * finishes.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.evvitix.liwo.R;

/**
 * 粉丝列表
 */
public class MyFansListActivity extends AttentionListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate, so any parent code that runs inside onCreate still sees
		// the earlier value.
		flag = 2;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);

		titleBar.setTitleText("粉丝列表");
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
