/*
 * Shows the gift-received confirmation screen under a title bar whose back button closes it.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evvitix.liwo.R;

public class LiWuAcceptActivity extends BaseActivity {

	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.liwu_accept);
		loadTitleBar();
	}

	/**
	 * 导航栏
	 */
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The title bar's image button is hidden, leaving only back and the title.
		titleBar.hideImageButton();
		titleBar.setTitleText("成功接收");
	}
}
