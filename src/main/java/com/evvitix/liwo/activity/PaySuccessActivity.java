/*
 * Shows a fixed payment-success screen whose title bar has a back button that closes it, no image
 * button and a set title; findview is empty, so onCreate only sets the layout and the title bar.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.view.View;

import com.evvitix.liwo.R;

public class PaySuccessActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success_activity);
		findview();
        loadTitleBar();
	}

	void findview(){}
	
    protected void loadTitleBar() {
        findTitleBar(R.id.view_titleber);
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleBar.hideImageButton();
        titleBar.setTitleText("付款成功");
    }

}
