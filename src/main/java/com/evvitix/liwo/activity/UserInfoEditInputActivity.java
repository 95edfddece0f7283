/*
 * Shows a single-line text editor filled with the "content" extra, and returns the edited text to
 * the caller when the title-bar back button is pressed. onCreate reads the extra before findViews
 * runs, so the field can be filled with it. The back handler puts the current text into an Intent
 * with result code 100 and finishes. The soft keyboard opens once the field has focus, and on
 * destroy it is hidden if it is still showing.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.util.SystemUtil;

public class UserInfoEditInputActivity extends BaseActivity {
	/**文本框*/
	private EditText etContent;
	
	/**上下文*/
	private Context mContext;
	
	/**编辑内容*/
	String content;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.user_info_input);
		mContext=this;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// content stays null when the activity was started without extras.
			content = bundle.getString("content");
		}
		loadTitleBar();
		findViews();
	}
	
	private void findViews() {
		etContent=(EditText) findViewById(R.id.et_content);
		etContent.setText(content);
		// Puts the cursor after the last character of the filled-in text.
		etContent.setSelection(etContent.length());
		// 屏蔽回车键
		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only real Enter key events are consumed, which keeps the text on one line; IME
				// actions that arrive with a null event still get default handling.
				if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		etContent.requestFocus();
		SystemUtil.toggleIme(this);
	}

	/**
	 * 加载titlebar
	 */
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						content=etContent.getText().toString();
						 Intent it=new Intent(mContext,UserInfoEditActivity.class);
						 it.putExtra("content", content);
						 // The caller has to check for result code 100; the edited text comes back
						 // under the same "content" key it was received under.
						 setResult(100, it);
						UserInfoEditInputActivity.this.finish();
					}
				});
		titleBar.hideImageButton();
		titleBar.setTitleText("编辑");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(SystemUtil.isImeShow(mContext))
			SystemUtil.hideIme(this);
	}

}
