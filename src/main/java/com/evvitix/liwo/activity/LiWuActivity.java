/*
 * Hosts a LiWuFragment in the blank layout's container and passes it the intent extras, or a new
 * bundle, with isShowBack always set to true.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.LiWuFragment;

public class LiWuActivity extends BaseActivity {
	LiWuFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_blank_layout);
		Bundle bundle = getIntent().getExtras();
		// Both branches set the same flag; the new bundle only covers an intent without extras, so
		// the fragment always receives arguments.
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putBoolean("isShowBack", true);
		}else{
			bundle.putBoolean("isShowBack", true);
		}
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = new LiWuFragment();
		fragment.setArguments(bundle);
		transaction.add(R.id.linner_main_fragment, fragment).commit();
	}
	@Override
	public void onBackPressed() {
		if(fragment!=null){
			fragment.onDestroy();
		}
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
