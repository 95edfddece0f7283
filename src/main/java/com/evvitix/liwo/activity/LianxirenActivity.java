/*
 * Hosts a LianxirenFragment, without arguments, in the blank container layout.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.LianxirenFragment;

public class LianxirenActivity extends BaseActivity {
	LianxirenFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_blank_layout);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragment = new LianxirenFragment();
		// Each onCreate adds a new fragment instance to the container.
		fragmentTransaction.add(R.id.linner_main_fragment, fragment).commit();
	}
}
