/*
 * Hosts a MessageCenterFragment in the blank container and passes on the launch extras. It always
 * sets isShowBack and isShowTitlebar to true, so the fragment shows its own back button and title
 * bar.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.MessageCenterFragment;

/***
 *  消息中心Activity
 *
 */
public class MessageActivity extends BaseActivity{
	
	MessageCenterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_blank_layout);
		Bundle bundle = getIntent().getExtras();
		// Both branches set the same two flags; a fresh bundle is made only when there are no
		// extras, so the fragment always gets arguments.
		if(bundle == null){
			bundle = new Bundle();
			bundle.putBoolean("isShowBack", true);
			bundle.putBoolean("isShowTitlebar", true);
			
		}else{
			bundle.putBoolean("isShowBack", true);
			bundle.putBoolean("isShowTitlebar", true);
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragment = new MessageCenterFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.add(R.id.linner_main_fragment, fragment).commit();
	}
}
