/*
 * Opens the new message center: it clears the shared unread counters in ConstData and then adds a
 * MessageCenterNewFragment to the container layout.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.MessageCenterNewFragment;
import com.evvitix.liwo.util.ConstData;

public class MessageCenterNewActivity extends BaseActivity {
	MessageCenterNewFragment messageCenterFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every create, before the fragment is added, so anything reading these counters
		// sees zero from then on.
		ConstData.USER_MESSAGE_COUNT = 0;
		ConstData.USER_COUNT.clear();
		setContentView(R.layout.brand_main_fragment_activity);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); 
		messageCenterFragment = new MessageCenterNewFragment();
		fragmentTransaction.add(R.id.brandfragment_container, messageCenterFragment).commit();
		
	}
	@Override
	protected void onDestroy() {
		// Drops the fragment reference on destroy.
		if(messageCenterFragment != null)messageCenterFragment = null;
		super.onDestroy();
	}
}
