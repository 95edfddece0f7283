/*
 * Reuses the attention list with flag set to 5, unless the starting Intent carries a "flag" extra,
 * and gives it its own title whose back button just finishes.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.view.View;

import com.evvitix.liwo.R;

public class ZanListActivity extends AttentionListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate returns, so only code that reads flag later sees this
		// value.
		flag = 5;
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("flag"))
			flag=bundle.getInt("flag");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("他们都喜欢");
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZanListActivity.this.finish();
			}
		});
	}
}
