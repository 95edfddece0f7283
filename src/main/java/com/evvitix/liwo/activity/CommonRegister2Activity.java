/*
 * Second registration step: it shows the phone number the SMS code went to, lets the user resend
 * the code behind a countdown, and checks the typed code against the one held in the register info
 * before it submits the registration. The countdown runs on a background thread. That thread posts
 * to a Handler and saves the button state and the remaining seconds through writeBtnState and
 * writeSendingSecond, so onCreate can resume it through readBtnState and readSendingSecond. The
 * register info is shared through getRegisterInfo and setRegisterInfo. The SMS callback stores the
 * server's code there, and the Next button reads it back.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LoadingDialog;
import com.evvitix.liwo.web.WebService;

import java.util.List;

/**
 * 手机验证
 * 
 */

public class CommonRegister2Activity extends BaseActivity {
	
	private static final String TAG = "CommonRegister2Activity";
	private EditText etCheckCode;
	private EditText etPassword;
	private TextView tvHit;
	Button btnReSend;
	
	private Context mContext;
	private LoadingDialog mDialog;
	
	/**
	 * Reloaded from getRegisterInfo in onCreate, in onResume and before each validation, so values
	 * saved through setRegisterInfo are picked up.
	 */
	RegisterInfo loginInfo;

	/**
	 * Code from the last successful SMS response, or an empty string after a failed one.
	 */
	private String checkCode;
	
	/**
	 * Written by the countdown thread as well as read on the main thread.
	 */
	private BtnState btnState;
	
	public enum BtnState {
		SENDING,
		ORIGINAL
	}
	
	/**
	 * Built on the main thread in register and read by the background task.
	 */
	String uploadUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_activity_2);
		
		mContext = this;
		
		loadTitleBar();

		findView();
		
		mDialog = new LoadingDialog(this,R.style.loading_dialog,"正在注册");

		
		Bundle bundle = getIntent().getExtras();
  		String phone = null;
  		if (bundle != null && bundle.containsKey("phone")) {
  			phone = bundle.getString("phone");
  		}
  		
		loginInfo = getRegisterInfo();
  		// The phone from the intent replaces the stored one only when it is non-empty.
  		if (phone != null && !phone.equals("")) {
  			loginInfo.phone = phone;
  		}
  		
  		tvHit.setText("验证码短信已发送到："+"+86 "+loginInfo.phone);
  		
  		btnState = readBtnState();
  		int second = readSendingSecond();
  		
  		// A countdown left in SENDING resumes from the saved seconds, so a save of 42 restarts at
  		// 42. SENDING with 0 seconds behaves like ORIGINAL and enables the button.
  		if (btnState == BtnState.SENDING) {
  			if (second != 0) {
  				new reLoadBtnStateThread(second).start();
  			} else
  				setBtnStateOriginal();
  			
  		} else if (btnState == BtnState.ORIGINAL) {
  			setBtnStateOriginal();
  		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginInfo = getRegisterInfo();
	}
	
	private void setBtnStateSending(int miao) {
		btnReSend.setEnabled(false);
		// A value of 0 keeps the previous label.
		if (miao != 0)
			btnReSend.setText(miao + "");
	}    
	
	private void setBtnStateOriginal() {
		btnReSend.setEnabled(true);
		btnReSend.setText("重新发送");
	}
	
	// 18035：恢复重新发送按钮；18036：刷新倒计时秒数
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 18035) {
				setBtnStateOriginal();
			} else if (msg.what == 18036) {
				Bundle b = msg.getData();
				int miao = b.getInt("miao");
				setBtnStateSending(miao);
			}
		}
	};
	
	private void findView() {
		btnReSend = (Button) findViewById(R.id.tv_resend);
		tvHit = (TextView) findViewById(R.id.tv_hit);
		etCheckCode = (EditText) findViewById(R.id.edt_check_pwd);
		etPassword = (EditText) findViewById(R.id.edt_register_pwd);
		
		etCheckCode.setText("");
		etPassword.setText("");
		
		etPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit turns the text black again.
				etPassword.setTextColor(Color.BLACK);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etCheckCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				etCheckCode.setTextColor(Color.BLACK);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btnReSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtil.showToast(mContext, "验证码发送中");
				// The countdown starts at once, whatever the send result turns out to be.
				sendSMSCheck(loginInfo.phone);
				new reLoadBtnStateThread(60).start();
			}
		});
		
		setSMSCallBack(new SMSCallBack() {
			@Override
			public void smsEnd(BaseModel result) {
				// With no return code, the stored code is left as it was.
				if (result.getReturnCode() == null) {
					SystemUtil.showToast(mContext, "程序开点小差，正在抢修");
					return;
				}
				if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
					checkCode = result.getRandCode();
					loginInfo.checkCode = checkCode;
					
				} else {
					// Clearing the code means no typed code can match until a later send succeeds,
					// because empty input is rejected before the comparison.
					checkCode = "";
					loginInfo.checkCode = checkCode;
				}
				
				setRegisterInfo(loginInfo);
				SystemUtil.showToast(mContext, result.getReturnMsg());
			}   
		});

	}	

	protected void loadTitleBar() {

		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("注册（2/3）");
		
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,CommonRegisterActivity.class);
				intent.putExtra("isSuccess", false);
				// Result code 5686 with isSuccess false goes back to the activity that started
				// this one.
				CommonRegister2Activity.this.setResult(5686, intent);
				
				CommonRegister2Activity.this.finish();
			}
		});
		
		titleBar.setImageButtonText("下一步");
		

		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Reloaded so the comparison uses the latest code saved by the SMS callback.
				loginInfo = getRegisterInfo();
				String checkCode = etCheckCode.getText().toString().trim();
				
				if (checkCode.equals("")) {
					SystemUtil.showToast(mContext, "请输入验证码");
					return;
				}
				
				if (etPassword.getText().toString().trim().equals("")) {
					SystemUtil.showToast(mContext, "请输入密码");
					return;
				}
				
				// The trimmed input must equal the stored code exactly.
				if (checkCode.equals(loginInfo.checkCode)) {
					loginInfo.password = etPassword.getText().toString().trim();
					setRegisterInfo(loginInfo);
					register();

				} else {
					SystemUtil.showToast(mContext, "验证码错误");
				}
				
			}
		});	
	}
	
	private void register() {
		if (mDialog != null)
			mDialog.show();
		
		// Only the password is URL-encoded; the phone and IMEI are appended as they are.
		uploadUrl = "http://203.0.113.10:8080/uliwo/user/register_simple?"
				+ "mobile=" + loginInfo.phone
				+ "&password=" + Uri.encode(loginInfo.password)
				+ "&imei=" + SystemUtil.getIMEI(mContext)
				+ "&version=v1.7.1";
		
		
		
		// The GET request runs in doInBackground, and the result is handled in onPostExecute on
		// the main thread.
		new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				SystemUtil.log(TAG, "开始调用");
				BaseModel basemodel = null;
				basemodel = WebService.executeHttpGet(uploadUrl);
				SystemUtil.log(TAG, "结束调用");
				return basemodel;
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				
				if (result != null) {
					
					SystemUtil.showToast(mContext, result.getReturnMsg());
					
					if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
						
						BaseApplication.getInstance().setUserAccount(result.getUserAccount());
						
						Intent intent = new Intent(mContext,EditInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						
						// After EditInfoActivity starts, each non-null activity in the
						// application's list is finished and the list is cleared.
						List<BaseActivity> activities = BaseApplication.getInstance().getActivities();
						if (activities != null) {
							for (BaseActivity ac : activities)
								if (ac != null)
									ac.finish();
							activities.clear();
						}
					}
				
				} else {
					
					SystemUtil.showToast(mContext, "网络异常");
				}
				
				// The dialog is dismissed whether the request succeeded, failed or returned
				// nothing.
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				
			}
		}.execute();
	}

	class reLoadBtnStateThread extends Thread {
		
		int secondCount = 0;
		
		public reLoadBtnStateThread(int secondCount) {
			this.secondCount = secondCount;
			// A count of zero or less falls back to 60 seconds.
			if (this.secondCount <= 0)
				this.secondCount = 60;
		}
		
		@Override
		public void run() {
			try {
				Message msg;
				Bundle b = new Bundle();
				int miao1 = secondCount;
				// Each pass posts i, sleeps one second, then saves SENDING with i. Starting from
				// 60, the labels run 60 down to 1 over about a minute.
				for (int i = miao1; i > 0 ; i--) {
					msg = new Message();
					msg.what = 18036;
					b.putInt("miao", i);
					msg.setData(b);
					if (handler != null)
						handler.sendMessage(msg);
					
					Thread.sleep(1000);
					btnState = BtnState.SENDING;
					writeBtnState(btnState);
					writeSendingSecond(i);
				} 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The reset enables the button and saves ORIGINAL with 0, so the next onCreate starts
			// with the button enabled.
			Message msg = new Message();
			msg.what = 18035;
			handler.sendMessage(msg);
			btnState = BtnState.ORIGINAL;
			writeBtnState(btnState);
			writeSendingSecond(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		etCheckCode = null;
		etPassword = null;
	}
}
