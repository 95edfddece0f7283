/*
 * Shows a switch for the SinaWeibo account of ShareSDK, turned on when the platform reports a
 * valid authorization. Turning it on sends a friend-list request whose listener sets the switch
 * back off on error or cancel and keeps it on when the request completes. Turning it off removes
 * the stored account if one is valid.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvitix.liwo.R;
import com.evvitix.liwo.view.SlipSwitchView;

import java.util.HashMap;

public class SinaBundle extends BaseActivity {

	private SinaWeibo weibo;
	private SlipSwitchView slip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinabundle);
		weibo = new SinaWeibo(this);
		findview();
		bangding();
		loadTitleBar();
	}
	
	
	
	private void findview(){
		slip = (SlipSwitchView) findViewById(R.id.system__myslipswitch);
	}
	
	private void bangding() {
		// The starting position comes from whether the platform already holds a valid
		// authorization.
		if (weibo.isValid()) {
			slip.setImageResource(R.drawable.deliver_map_bg_on, R.drawable.deliver_map_bg_on, R.drawable.deliver_btn_slip);
            slip.setSwitchState(true);
        } else {
        	slip.setImageResource(R.drawable.deliver_map_bg_off, R.drawable.deliver_map_bg_off, R.drawable.deliver_btn_slip);
        	slip.setSwitchState(false);
        }
		
		slip.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
			
			@Override
			public void onSwitched(View v, boolean isSwitchOn) {
				if (isSwitchOn) {
					slip.setImageResource(R.drawable.deliver_map_bg_on, R.drawable.deliver_map_bg_on, R.drawable.deliver_btn_slip);
					// The listener is set before the request so that its callbacks report this
					// request's outcome.
					weibo.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform plat, int action, Throwable t) {
							t.printStackTrace();
							slip.setSwitchState(false);
						}
						
						@Override
						public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
							
							slip.setSwitchState(true);
						}
						
						@Override
						public void onCancel(Platform plat, int action) {
							slip.setSwitchState(false);
						}
					});
						// The outcome of this request, reported to the listener above, decides
						// whether the switch ends up on or off.
						weibo.listFriend(50, 0, null);
						
			
				} else {
					slip.setImageResource(R.drawable.deliver_map_bg_off, R.drawable.deliver_map_bg_off, R.drawable.deliver_btn_slip);
					// The account is removed only when a valid one exists.
					if (weibo.isValid()) {
						weibo.removeAccount();
					}
				}
			}
		});
		
	}
	
	protected void loadTitleBar()
	{
		findTitleBar(R.id.view_titleber);
		titleBar.hideImageButton();
		titleBar.setTitleText("第三方绑定");
		titleBar.setBackButtonClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

}
