/*
 * Like the lottery screen, it runs SettingAbout's onCreate, then reads the card id extra and the
 * user id. Its share sends a fixed lottery link built from them, but the title bar is left as the
 * parent set it.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;

import com.evvitix.liwo.BaseApplication;

public class SettingChouJiangDetailActivity extends SettingAbout {
	int card_id = 0;
	int myuId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("card_id")) {
                card_id = bundle.getInt("card_id");
            }
        }
        if (BaseApplication.getInstance().getUserAccount() != null) {
        	myuId = BaseApplication.getInstance().getUserAccount().getuId();
        }
	}
	
	@Override
    protected void share() {
        // Either id is 0 when its extra or the account is missing.
        String url = "http://app.giftbox.example/Lottery/Index?from_uliwo_user_id=" + myuId + "&card_id=" + card_id + "&share=1";
        String title = "赶紧上礼喔收礼吧！集齐礼物卡即可100%抽中喔！";
        String Share_Content = "收礼物，上礼喔！";
        showShare(false, null, title, Share_Content, url, "http://app.giftbox.example/images/logo.jpg", 0, 0);
    }
}
