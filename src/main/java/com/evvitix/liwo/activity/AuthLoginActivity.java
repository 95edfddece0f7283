/*
 * Runs a two-page login and registration screen: init inflates a login page and a phone-entry
 * registration page into one DefinedScrollView, and the scroll view's page listener keeps
 * cureentPage current so the back key can return to page 1 before leaving. Login reads the two
 * fields and runs UserService.login on an AsyncTask; its result stores the account and opens
 * MainActivity. Registration checks the phone field and calls sendSMSCheck, and the SMS callback
 * set in findView opens CommonRegister2Activity when a code comes back. Focus changes on the login
 * fields swap the icon drawables loaded in onCreate.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.DefinedScrollView;
import com.evvitix.liwo.view.LoadingDialog;

/**
 * 登录界面
 * 
 */
public class AuthLoginActivity extends BaseActivity {
	private static final String TAG = "AuthLoginActivity";
	private EditText etLoginPhone;
	private EditText etLoginPassword;
	private Button btnLogin;
	private Context mContext;
	private TextView tvRegister;
	private DefinedScrollView scrollView;
	private LinearLayout mLinearLayout;
	private LoadingDialog mDialog;
	/**
	 * Set from the "isMainComing" extra; when true, any result delivered to onActivityResult
	 * closes this screen.
	 */
	private boolean isMainComing = false;
	private LinearLayout.LayoutParams param;
	private LayoutInflater inflater;
	private View rootView;
	private TextView tv_forgetpwd;
	private EditText etEmail;
	private RelativeLayout rlLoginBg;//背景布局
	private ImageView ivLoginName;//账户
	private ImageView ivLoginPwd;//密码
    private Drawable  drLoginNameWhile;
    private Drawable  drLoginNameHui;
    private Drawable  drLoginPwdWhile;
    private Drawable  drLoginPwdHui;
    /**
     * Last code from the SMS callback, or "" when the return code is not RETURN_CODE_CORRECT.
     */
    private String checkCode;
    int colorD2;
    /**
     * Read from preferences in onCreate before init runs, so findLoginView can prefill both login
     * fields.
     */
    BaseActivity.LoginInfo loginInfo;
	
	/**
	 * Order matters: init builds the login page from index 0 and the register page from every
	 * later index, in the order they are added to the scroll view.
	 */
	private int[] layouts = new int[]{
		R.layout.login_activity,
		R.layout.register_activity};//两个界面布局

	private int cureentPage = 1;//当前显示的界面，1为主界面、2为注册界面
	int loginType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_main_new);
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if (bundle.containsKey("isMainComing")) {
				isMainComing = bundle.getBoolean("isMainComing");
			}
		}
		mContext = this;
		// Must come before init, because init calls findLoginView, which reads this field.
		this.loginInfo = getUserInfo();
		// Created before the views so both the SMS callback and login can show and dismiss it.
		mDialog = new LoadingDialog(this, R.style.loading_dialog,null);
		findView();
		init();
		
		BaseApplication.getInstance().addActivitie(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// Stored for UserLoginThread, which sends it with every login request.
		imei = tm.getDeviceId();
		
		colorD2=getResources().getColor(R.color.color_D2D2D2);
		drLoginNameWhile=getResources().getDrawable(R.drawable.login_icon_user);
		drLoginNameHui=getResources().getDrawable(R.drawable.login_icon_user_hui);
		drLoginPwdWhile=getResources().getDrawable(R.drawable.login_icon_password);
		drLoginPwdHui=getResources().getDrawable(R.drawable.login_icon_password_hui);
		
	}
	/**
	 * 初始化界面
	 */
	private void findView() {
		rootView = findViewById(R.id.root_view);
		rlLoginBg=(RelativeLayout)findViewById(R.id.rl_login_bg);
		scrollView=(DefinedScrollView)findViewById(R.id.definedview);
		// The callback always dismisses the dialog shown by register(); a null result stops there.
		// Otherwise it records the phone and code through setRegisterInfo and shows the server
		// message. It moves on to CommonRegister2Activity, passing 60 and BtnState.SENDING, only
		// when the code is non-empty.
		setSMSCallBack(new SMSCallBack() {
			
			@Override
			public void smsEnd(BaseModel result) {
				if(mDialog!=null){
					mDialog.dismiss();
				}
				if(result!=null){
					RegisterInfo loginInfo = new RegisterInfo();
					loginInfo.phone = etEmail.getText().toString().trim();
					if(result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)){
						
						checkCode = result.getRandCode();
						loginInfo.checkCode = checkCode;
						
					}else{
						
						checkCode = "";
						loginInfo.checkCode = checkCode;
					}
					setRegisterInfo(loginInfo);
					
					SystemUtil.showToast(mContext, result.getReturnMsg());
					if(!loginInfo.checkCode.equals(""))
					{
						Intent intent = new Intent(mContext,CommonRegister2Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("phone", loginInfo.phone);
						startActivity(intent);
						writeSendingSecond(60);
						writeBtnState(CommonRegister2Activity.BtnState.SENDING);
						
					}
				}
			}
		});
		
	}
	/**
	 * 初始化控件，及添加监听器
	 */
	private void init() {
		scrollView=(DefinedScrollView) findViewById(R.id.definedview);
			
			// Each layout gets its own fill-parent LinearLayout wrapper and is added to the scroll
			// view in array order.
			for (int i = 0; i < layouts.length; i++) {
				param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				
				inflater = getLayoutInflater();
				if(i==0){
					View addview = inflater.inflate(layouts[i], null);
					findLoginView(addview);
					tvRegister = (TextView)addview.findViewById(R.id.tv_register);
					// Tapping register slides down to page 2; the register page's title-bar back
					// button slides up to page 1.
					tvRegister.setOnClickListener(new SlideClick(SLIDE.SLIDE_DOWN));
					
					mLinearLayout = new LinearLayout(this);
					mLinearLayout.addView(addview,param);
					scrollView.addView(mLinearLayout);
				}else{
					View addview = inflater.inflate(layouts[i], null);
					findRegisterView(addview);
					CommonTitleBar titleBar = (CommonTitleBar) addview.findViewById(R.id.view_titleber);
					titleBar.setBackButtonClick( new SlideClick(SLIDE.SLIDE_UP));
					titleBar.setTitleText("注册（1/3）");
					titleBar.setImageButtonText("下一步");
					// The title bar's "下一步" button starts the SMS step through register().
					titleBar.setImageButtonOnclick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							register();
						}
					});
					mLinearLayout = new LinearLayout(this);
					mLinearLayout.addView(addview,param);
					scrollView.addView(mLinearLayout);
				}
					
				
			}
			scrollView.setPageListener(new DefinedScrollView.PageListener() {
				
				@Override
				public void page(int page) {
					setCurPage(page);
				}
			});
	}
	/**初始化登录界面的控件*/
	private void findLoginView(View view){
		etLoginPhone = (EditText) view.findViewById(R.id.edt_username);
		etLoginPassword = (EditText) view.findViewById(R.id.edt_pwd);
		etLoginPhone.setOnFocusChangeListener(new MyFocusChange());
		etLoginPassword.setOnFocusChangeListener(new MyFocusChange());

		ivLoginName = (ImageView) view.findViewById(R.id.iv_username);
		ivLoginPwd = (ImageView) view.findViewById(R.id.iv_pwd);
		tv_forgetpwd = (TextView) view.findViewById(R.id.tv_forgetpwd);
		// getUserInfo never returns null, so this always runs; with nothing saved, both fields are
		// set to "".
		if (this.loginInfo != null) {
			etLoginPhone.setText(loginInfo.userName);
			etLoginPassword.setText(loginInfo.password);
		}
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SettingAbout.class);
				intent.putExtra("title", "找回密码");
				intent.putExtra("url", "http://app.example/Findpwd.htm");
				startActivity(intent);
			}
		});
	}
	/**
	 * 初始化注册界面的控件
	 */
	private void findRegisterView(View view) {
		etEmail = (EditText)view.findViewById(R.id.edt_register_mail);
		// Any edit turns the text black again, whatever color it had before.
		etEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etEmail.setTextColor(Color.BLACK);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
	}
	void register() {
		
		// Steps: a missing connection only shows a toast, then an empty field, then checkPhone.
		// Only when all pass does the dialog show; the SMS callback dismisses it.
		if(!SystemUtil.isConnectInternet(mContext)){
			SystemUtil.showToast(this, "网络连接不正常，请检查");
		}else{
			String email = etEmail.getText().toString().trim();
			
			// Because an empty field is handled here, checkPhone's empty branch is never reached
			// from register.
			if(etEmail.getText().toString().trim().equals("")){
				SystemUtil.showToast(mContext, "请输入手机号码");
				return;
			}
			if(checkPhone(email))
			{
				if(mDialog!=null)
					mDialog.show();
				sendSMSCheck(email);
			}
		 }
	}

	/**
	 * Only the length is checked, not the characters: "1380013800" (10 characters) shows a toast
	 * and returns false, while any 11-character string returns true.
	 */
	private boolean checkPhone(String mobile) {
		boolean bl = false;
		if (mobile.equals("")) {
			SystemUtil.showToast(mContext, "请输入手机号");
		} else {
			if (mobile.length() != 11) {
				SystemUtil.showToast(mContext, "手机号输入不正确");
			} else {
				bl = true;
			}
		}
		return bl;
	}
	
	/**
	 * Called from the scroll view's page listener; onBackPressed reads the value.
	 */
	private void setCurPage(int page){
		this.cureentPage = page;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request or result code finishes the screen when it was opened with isMainComing.
		if (this.isMainComing) {
			finish();
		}
	}

	/**
	 * Stores the account in the application, passes it to writeUserInfo, then saves its user name
	 * and password to preferences through setUserInfo.
	 */
	private void saveUserLoginInfo(UserAccount result) {

		BaseApplication.getInstance().setUserAccount(result);
		writeUserInfo(result);
		LoginInfo info = new LoginInfo();
		info.userName = result.getUserName();
		info.password = result.getPassword();
		setUserInfo(info);

	}

	@Override
	public LoginInfo getUserInfo() {
		LoginInfo loginInfo = new LoginInfo();
		SharedPreferences preferences = getSharedPreferences("liwologinInfo",
				Context.MODE_PRIVATE);
		loginInfo.userName = preferences.getString("username", "");
		loginInfo.password = preferences.getString("password", "");
		return loginInfo;
	}

	@Override
	public void setUserInfo(LoginInfo loginInfo) {
		SharedPreferences preferences = getSharedPreferences("liwologinInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", loginInfo.userName);
		editor.putString("password", loginInfo.password);
		editor.commit();
	}

	/**
	 * Filled by login() on the UI thread and read by UserLoginThread in both doInBackground and
	 * onPostExecute.
	 */
	String user_info, password;

	UserLoginThread userLoginThread;
	String imei;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(rlLoginBg!=null){
			if(rlLoginBg.getBackground()!=null){
				// The background is cast to BitmapDrawable so its bitmap can be recycled when the
				// screen is destroyed.
				Bitmap b=((BitmapDrawable)rlLoginBg.getBackground()).getBitmap();
				if(b!=null){
					b.recycle();
				}
			}
		}
			
		// Cancelling keeps the task from dismissing the dialog, saving credentials or opening
		// MainActivity after the screen is gone.
		if (this.userLoginThread != null) {
			userLoginThread.cancel(true);
		}
		rlLoginBg = null;
	}

	/**
	 * Empty account and empty password each show their own toast and stop. Otherwise each tap
	 * starts a new task and overwrites userLoginThread.
	 */
	private void login() {
		this.user_info = this.etLoginPhone.getText().toString().trim();
		this.password = this.etLoginPassword.getText().toString().trim();
		if (user_info.equals("")) {
			SystemUtil.showToast(mContext, "请输入账号");
		} else {

			if (password.equals("")) {
				SystemUtil.showToast(mContext, "请输入密码");
			} else {
				if(mDialog!=null)
					mDialog.show();
				
				userLoginThread = new UserLoginThread();
				userLoginThread.execute();
			}
		}
	}

	

	/**
	 * 登录
	 * 
	 */
	class UserLoginThread extends AsyncTask<Void, Void, BaseModel> {

		@Override
		protected BaseModel doInBackground(Void... params) {
			if (this.isCancelled())
				return null;
			// Both numeric arguments are fixed at 0; the device id and the current ConstData.TOHEN
			// go with the credentials.
			return UserService.login(user_info, password, 0, 0, imei,ConstData.TOHEN);

		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!this.isCancelled()) {
				if(mDialog!=null)
					mDialog.dismiss();
				
				// The entered credentials are saved whenever the task was not cancelled, even when
				// the result is null or the server reports failure.
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.userName = user_info;
				loginInfo.password = password;
				setUserInfo(loginInfo);
				if (result != null) {
					if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
						// A uId of 0 counts as a failure even when the return code is correct, so
						// no account is stored.
						if (result.getUserAccount().getuId() == 0) {
							SystemUtil.showToast(mContext, "登录失败 uid = 0");
						} else {
							writeUserInfo(result.getUserAccount());
							BaseApplication.getInstance().setUserAccount(
									result.getUserAccount());
							// The shared token is replaced only when the account carries a
							// non-empty one; otherwise the previous value stays.
							if (result.getUserAccount().getMyToken() != null && !result.getUserAccount().getMyToken().equals("")) {
								ConstData.TOHEN = result.getUserAccount().getMyToken();
							}
							Intent intent = new Intent(mContext,
									MainActivity.class);
							startActivity(intent);

						}
					} else {
						SystemUtil.showToast(mContext, result.getReturnMsg());
					}
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// On the register page, back returns to the login page instead of closing the screen.
		if(cureentPage!=1){
			scrollView.setToScreen3(1);
		}else{
			super.onBackPressed();
			finish();
		}
		
	}
	
	
	
	/**
	 * SLIDE_NO falls to the default branch in SlideClick and does nothing.
	 */
	enum SLIDE{
		SLIDE_UP,SLIDE_DOWN,SLIDE_NO;
	}
	
	class SlideClick implements View.OnClickListener{
		SLIDE slide;
		public SlideClick(SLIDE slide){
			this.slide = slide;
		}
		@Override
		public void onClick(View v) {
			switch (slide) {
			case SLIDE_UP:
				scrollView.setToScreen3(1);
				break;
			case SLIDE_DOWN:
				scrollView.setToScreen2(2);
				break;
			default:
				break;
			}
		}
		
	}
	
	class MyFocusChange implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus turns the hint white and the matching icon to its white version; losing focus
			// restores the grey hint and grey icon. Any other id changes only the hint color.
			if(hasFocus){
				((EditText)v).setHintTextColor(Color.WHITE);
				switch (v.getId()) {
					case R.id.edt_username://账户获得焦点
						ivLoginName.setImageDrawable(drLoginNameWhile);
						break;
					case R.id.edt_pwd://密码获得焦点
						ivLoginPwd.setImageDrawable(drLoginPwdWhile);
						break;
					default:
						break;
				}
			}else{
				((EditText)v).setHintTextColor(colorD2);
				switch (v.getId()) {
				case R.id.edt_username://账户失去焦点
					ivLoginName.setImageDrawable(drLoginNameHui);
						break;
					case R.id.edt_pwd://密码失去焦点
						ivLoginPwd.setImageDrawable(drLoginPwdHui);
						break;
					default:
						break;
				}
			}
			// The input method state is only logged; it does not change what happens next.
			InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()){
				SystemUtil.log(TAG, "if");
			}else{
				SystemUtil.log(TAG, "else");
			}
			// Every focus change, gained or lost, scrolls back to page 1.
			scrollView.setToScreen3(1);
		}
		
	}
}
