/*
 * Hosts one AllLikeFragment: onCreate inflates a blank layout and adds a new fragment into its
 * linner_main_fragment container in a single committed transaction.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.AllLikeFragment;

public class AllLikeActivity extends BaseActivity {
	AllLikeFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_blank_layout);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();// 设置主界面容器
		fragment = new AllLikeFragment();
		fragmentTransaction.add(R.id.linner_main_fragment, fragment).commit();// 提交事务
	}

}
