/*
 * Runs the first registration step: the user enters an 11-character phone number, taps the title
 * bar's next button, and an SMS check is requested. register() checks the network and the input,
 * shows the loading dialog and calls sendSMSCheck. The SMSCallBack set in onCreate receives the
 * reply, stores phone and code through setRegisterInfo, and only on success opens
 * CommonRegister2Activity. Before that screen takes over, it also starts a 60-second resend
 * countdown.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LoadingDialog;

/**
 * 手机验证
 * 
 */

public class CommonRegisterActivity extends BaseActivity {
	
	/**
	 * Holds the phone number. It is read when the request is sent and read again when the SMS
	 * reply arrives.
	 */
	private EditText etEmail;
	private EditText etPassword;
	
	private Context mContext;
	private LoadingDialog mDialog;
	
	/**
	 * Code from the most recent SMS reply. It is the server's rand code when the return code
	 * equals ConstData.RETURN_CODE_CORRECT, otherwise an empty string.
	 */
	private String checkCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		
		mContext = this;
		setContentView(R.layout.register_activity);
		
		loadTitleBar();

		findView();

		BaseApplication.getInstance().addActivitie(this);
		
		mDialog = new LoadingDialog(this,R.style.loading_dialog,null);
	
		// Runs when sendSMSCheck finishes. It always dismisses the dialog shown by register(), and
		// a null result does nothing more.
		setSMSCallBack(new SMSCallBack() {
			@Override
			public void smsEnd(BaseModel result) {
				if (mDialog != null)
					mDialog.dismiss();
				if (result != null) {
					// A reply without a return code only shows a generic toast and stores no
					// registration info.
					if (result.getReturnCode() == null) {
						SystemUtil.showToast(mContext, "程序开点小差，正在抢修");
					} else {
					
						RegisterInfo	loginInfo = new RegisterInfo();
						// The phone is taken from the field at reply time, not from the value
						// passed to sendSMSCheck.
						loginInfo.phone = etEmail.getText().toString().trim();
						
						if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
							checkCode = result.getRandCode();
							loginInfo.checkCode = checkCode;
						} else {
							checkCode = "";
							loginInfo.checkCode = checkCode;
						}
						
						setRegisterInfo(loginInfo);
						
						SystemUtil.showToast(mContext, result.getReturnMsg());
						
						// An empty code means the request failed, so the user stays on this screen
						// after the server's message toast.
						if (!loginInfo.checkCode.equals("")) {
							Intent intent;
							intent = new Intent(mContext, CommonRegister2Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("phone", loginInfo.phone);
							startActivity(intent);
							
							// Seeds a 60-second countdown and the SENDING button state for the
							// next screen's resend button, right after that screen is launched.
							writeSendingSecond(60);
							writeBtnState(CommonRegister2Activity.BtnState.SENDING);
						}
					} 
				}				
			}
		});   
		
	}

	private void findView() {
		etEmail = (EditText) findViewById(R.id.edt_register_mail);
		
		etEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit resets the text colour to black, whatever colour was set before.
				etEmail.setTextColor(Color.BLACK);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});   
		
		
		findViewById(R.id.TextView2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingAbout.class);
				intent.putExtra("title", "用户协议和隐私条款");
				intent.putExtra("url", "http://app.register-demo.example/privacy.html");
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void loadTitleBar() {

		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("注册（1/3）");
		
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonRegisterActivity.this.finish();
			}
		});
		
		titleBar.setImageButtonText("下一步");
		
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				register();

			}
		});	
	}
	
    /**
     * Checks run in order: connectivity, then an empty field, then checkPhone. The dialog is shown
     * only when all of them pass.
     */
    void register() {
    	// 判断网络连接是否正常
    	if (!SystemUtil.isConnectInternet(mContext)) {
    		SystemUtil.showToast(this, "网络连接不正常，请检查");
	    } else {
    		
	    	String email = etEmail.getText().toString().trim();
	    	
	    	// 判断手机号是否为空
	        if (etEmail.getText().toString().trim().equals("")) {
	        	SystemUtil.showToast(mContext, "请输入手机号码");
	        } else {
	        	
	        	if (checkPhone(email)) {
	        		if (mDialog != null)
	            		mDialog.show();
	        		sendSMSCheck(email);  
	        	}
	        }
	        
    	}
	}

	/**
     * 检查手机号 若正确
     * 
     * @return 成功返回true 失败返回false
     */
    private boolean checkPhone(String phone) {
        // Checks only emptiness and length, not the characters. For example "1380013800" (10
        // characters) is rejected, while any 11 characters pass.
        if (phone.equals("")) {
        	SystemUtil.showToast(mContext, "请输入手机号");
        	return false;
        }
        if (phone.length() != 11) {
        	SystemUtil.showToast(mContext, "手机号输入不正确");
        	return false;	
        }
        return true;
    }  	

}
