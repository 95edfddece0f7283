/*
 * Signs a user in on a login screen, either with a typed account and password or through Wechat
 * authorization; both routes end in loginEnd. Typed credentials are read in login(), sent by
 * UserLoginThread in the background, and handed to loginEnd on the UI thread. The Wechat route
 * goes authorize, then the platform listener callbacks or UIHandler messages, then
 * oauth_Login_Register, UserOauthLoginThread and loginEnd. loginEnd stores the returned account
 * and token, then opens the profile editor or the main screen according to the account's
 * completeness flag. Focus changes swap each field's icon and hint between two drawable sets
 * loaded in onCreate.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LoadingDialog;

import java.util.HashMap;

/**
 * Handler.Callback receives the MSG_ codes that UIHandler posts, and PlatformActionListener
 * receives the platform's results in onCancel, onComplete and onError.
 */
public class CommonLoginActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {

	private ImageView ivLoginName, ivLoginPwd;
	private EditText etLoginPhone, etLoginPassword;
	private TextView tvAnonymous, tvRegister;
	private TextView tv_forgetpwd;
	private Button btnLogin;
	private Button btn_weixin_login;
	private Context mContext;

	/**
	 * Snapshot of the fields taken in login(). UserLoginThread reads it on its background thread,
	 * and loginEnd saves it as the stored credentials.
	 */
	private String user_info, password;
	private Drawable drLoginNameWhile, drLoginNameHui, drLoginPwdWhile,
			drLoginPwdHui;
	private int colorD2;
	private String imei;

	private LoadingDialog mDialog;

	/**
	 * Credentials saved earlier through setUserInfo. When this is non-null, findView prefills both
	 * fields with them.
	 */
	private LoginInfo loginInfo;

	/**
	 * Hints put back when a field loses focus; MyFocusChange clears them while the field has
	 * focus.
	 */
	private String hitPhone;
	private String hitPwd;
	private Wechat wechat;
	/**
	 * Message codes for UIHandler, switched on in handleMessage, so each value must stay distinct.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private UserLoginThread userLoginThread;
	private UserOauthLoginThread oauthLoginThread;
	private RelativeLayout rl_login_bg;
	/**
	 * Set only in onComplete. loginEnd removes its stored account after a rejected login. It stays
	 * null when the login came through the cached-user shortcut in handleMessage, so that case
	 * keeps its account.
	 */
	private Platform weixinPlatform;

	/**
	 * Optional intent extra, shown as a toast in onStart.
	 */
	private String showContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("showContent"))
			showContent = bundle.getString("showContent");
		// Clears the application's token-expired flag before any login is tried.
		BaseApplication.getInstance().setTokenExpire(false);
		loginInfo = getUserInfo();
		mDialog = new LoadingDialog(this, R.style.loading_dialog, null);
		colorD2 = getResources().getColor(R.color.color_D2D2D2);
		drLoginNameWhile = getResources().getDrawable(
				R.drawable.login_icon_user);
		drLoginNameHui = getResources().getDrawable(
				R.drawable.login_icon_user_hui);
		drLoginPwdWhile = getResources().getDrawable(
				R.drawable.login_icon_password);
		drLoginPwdHui = getResources().getDrawable(
				R.drawable.login_icon_password_hui);
		TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device id is sent with both the password login and the oauth login.
		imei = telephonyMgr.getDeviceId();
		// Must run after getUserInfo, because findView prefills the fields from loginInfo.
		findView();
		hitPhone = getString(R.string.please_input_username_or_email);
		hitPwd = getString(R.string.please_input_password);
		// The one platform instance used by the button, by the cached-user path in handleMessage,
		// and for the action constant compared in the listener callbacks.
		wechat = new Wechat(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the toast repeats whenever the
		// user returns to this screen.
		if (showContent != null) {
			SystemUtil.showToast(mContext, showContent);
		}
	}

	private void findView() {
		etLoginPhone = (EditText) findViewById(R.id.edt_username);
		etLoginPassword = (EditText) findViewById(R.id.edt_pwd);
		etLoginPhone.setOnFocusChangeListener(new MyFocusChange());
		etLoginPassword.setOnFocusChangeListener(new MyFocusChange());
		ivLoginName = (ImageView) findViewById(R.id.iv_username);
		ivLoginPwd = (ImageView) findViewById(R.id.iv_pwd);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		rl_login_bg = (RelativeLayout) findViewById(R.id.rl_login_bg);
		btn_weixin_login = (Button) findViewById(R.id.btn_weixin_login);
		if (loginInfo != null) {
			etLoginPhone.setText(loginInfo.userName);
			etLoginPassword.setText(loginInfo.password);
		}
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvAnonymous = (TextView) findViewById(R.id.tv_anonymous);
		tvAnonymous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the main screen is already running, this screen just finishes; otherwise
				// MainActivity is started and this screen stays on the back stack.
				if (ConstData.IS_IN_MAIN) {
					finish();
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
			}
		});
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						CommonRegisterActivity.class);
				startActivity(intent);
			}
		});
		btn_weixin_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				authorize(wechat);
			}
		});
		if (loginInfo != null) {
			etLoginPhone.setText(loginInfo.userName);
			etLoginPassword.setText(loginInfo.password);
		}
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setFocusable(false);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Opens SettingAbout with a title and a page address passed as extras.
		tv_forgetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SettingAbout.class);
				intent.putExtra("title", "找回密码");
				intent.putExtra("url", "http://app.service.example/findpwd");
				startActivity(intent);
			}
		});
	}

	// 腾讯微信登陆
	private void authorize(Platform plat) {
		// A valid authorization that already has a non-empty user id skips the SSO flow.
		// MSG_USERID_FOUND then logs in with the cached profile in handleMessage.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, CommonLoginActivity.this);
				return;
			}
		}
		// Otherwise this activity becomes the listener and showUser requests the profile; the
		// outcome arrives at onComplete, onCancel or onError.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
		System.out.println("------plat.showUser(null); ---------");
	}

	/**
	 * Only the account is trimmed. The password emptiness check trims a copy, so "   " is
	 * rejected, while " abc " passes and is sent with its spaces.
	 */
	private void login() {
		user_info = etLoginPhone.getText().toString().trim();
		password = etLoginPassword.getText().toString();

		if (user_info.equals("")) {
			SystemUtil.showToast(mContext, "请输入账号");
		} else {

			if (etLoginPassword.getText().toString().trim().equals("")) {
				SystemUtil.showToast(mContext, "请输入密码");
			} else {
				if (mDialog != null) {
					mDialog.show();
				}
				userLoginThread = new UserLoginThread();
				userLoginThread.execute();
			}

		}

	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("登录");
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setImageButtonText("注册");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CommonRegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs on the UI thread from either task's onPostExecute. The dismiss is wrapped so that a
	 * failing dismiss cannot skip the handling in finally.
	 */
	private void loginEnd(BaseModel model) {
		try {
			if (mDialog != null)
				mDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Saves user_info and password as login() last set them. On the oauth route they hold
			// an earlier typed attempt's values, or null if there was none.
			LoginInfo userInfo = new LoginInfo();
			userInfo.userName = user_info;
			userInfo.password = password;
			setUserInfo(userInfo);
			// A null model shows nothing. A null return code shows a failure toast, and any code
			// other than RETURN_CODE_CORRECT shows the server's message.
			if (model != null) {
				if (model.getReturnCode() == null)
					SystemUtil.showToast(mContext, "登录失败，请检查登录信息");
				else if (model.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {

					// A success response with uid 0 is still treated as a failure and nothing is
					// stored.
					if (model.getUserAccount().getuId() == 0) {
						SystemUtil.showToast(mContext, "登录失败 uid = 0");
					} else {
						// 写用户信息到本地
						writeUserInfo(model.getUserAccount());
						BaseApplication.getInstance().setUserAccount(
								model.getUserAccount());

						// The global token is replaced only by a non-empty one, so an empty token
						// in the response keeps the previous value.
						if (model.getUserAccount().getMyToken() != null
								&& !model.getUserAccount().getMyToken()
										.equals("")) {
							ConstData.TOHEN = model.getUserAccount()
									.getMyToken();
						}

						// isComplete 0 opens the profile editor with comeFlag 1, and 1 opens
						// MainActivity. Any other value opens nothing.
						if (model.getUserAccount().getIsComplete() == 0) {
							Intent intent = new Intent(mContext,
									UserInfoEditActivity.class);
							intent.putExtra("comeFlag", 1);
							startActivity(intent);

						} else if (model.getUserAccount().getIsComplete() == 1) {
							Intent intent = new Intent(mContext,
									MainActivity.class);
							startActivity(intent);

						}
					}

				} else {
					SystemUtil.showToast(mContext, model.getReturnMsg());
					if (weixinPlatform != null)
						weixinPlatform.getDb().removeAccount();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ivLoginName = null;
		ivLoginPwd = null;

		// A pending oauth request then never reaches loginEnd: cancelled tasks skip onPostExecute,
		// and the isCancelled check guards it too.
		if (oauthLoginThread != null)
			oauthLoginThread.cancel(true);

		// Detaches each drawable from the views it was drawn into before the reference is dropped.
		if (drLoginNameWhile != null) {
			drLoginNameWhile.setCallback(null);
			drLoginNameWhile = null;
		}
		if (drLoginNameHui != null) {
			drLoginNameHui.setCallback(null);
			drLoginNameHui = null;
		}
		if (drLoginPwdWhile != null) {
			drLoginPwdWhile.setCallback(null);
			drLoginPwdWhile = null;
		}
		if (drLoginPwdHui != null) {
			drLoginPwdHui.setCallback(null);
			drLoginPwdHui = null;
		}
		if (rl_login_bg != null) {
			rl_login_bg.setBackgroundDrawable(null);
			rl_login_bg = null;
		}
		etLoginPhone = null;
		etLoginPassword = null;
		tv_forgetpwd = null;
		btnLogin = null;
		imei = null;
		user_info = null;
		password = null;
		mDialog = null;
		hitPhone = null;
		hitPwd = null;
		showContent = null;

	}

	/**
	 * On gaining focus, the hint turns white, the "While" icon is shown and the hint is emptied.
	 * On losing focus, the hint turns colorD2, the "Hui" icon is shown and hitPhone or hitPwd
	 * comes back. Attached only to the two EditTexts, so the cast holds.
	 */
	class MyFocusChange implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				((EditText) v).setHintTextColor(Color.WHITE);
				switch (v.getId()) {
				case R.id.edt_username:
					ivLoginName.setImageDrawable(drLoginNameWhile);
					etLoginPhone.setHint("");
					break;
				case R.id.edt_pwd:
					ivLoginPwd.setImageDrawable(drLoginPwdWhile);
					etLoginPassword.setHint("");
					break;
				}
			} else {
				((EditText) v).setHintTextColor(colorD2);
				switch (v.getId()) {
				case R.id.edt_username:
					ivLoginName.setImageDrawable(drLoginNameHui);
					etLoginPhone.setHint(hitPhone);
					break;
				case R.id.edt_pwd:
					ivLoginPwd.setImageDrawable(drLoginPwdHui);
					etLoginPassword.setHint(hitPwd);
					break;
				}
			}
		}

	}

	/**
	 * Sends the snapshot fields with zero coordinates and the current global token.
	 */
	class UserLoginThread extends AsyncTask<Void, Void, BaseModel> {

		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled())
				return null;
			BaseModel login = UserService.login(user_info, password, 0.0, 0.0,
					imei, ConstData.TOHEN);
			return login;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled()) {
				loginEnd(result);
			}
		}

	}

	/*
	 * oauth_type 4: 微信
	 */
	class UserOauthLoginThread extends AsyncTask<Void, Void, BaseModel> {

		String open_id;
		int oauth_type;
		String diminutive;
		int sex;
		String avatar;

		/**
		 * Captures the profile values up front, so the background work reads no activity fields
		 * except imei.
		 */
		public UserOauthLoginThread(String open_id, int oauth_type,
				String diminutive, int sex, String avatar) {
			this.open_id = open_id;
			this.oauth_type = oauth_type;
			this.diminutive = diminutive;
			this.sex = sex;
			this.avatar = avatar;
		}

		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled())
				return null;
			BaseModel login = UserService.oauth_Login_Register(open_id,
					oauth_type, diminutive, sex, avatar, 0.0, 0.0, imei,
					ConstData.TOHEN);
			return login;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled()) {
				loginEnd(result);
			}
		}

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Only the profile-request action posts a message; other actions are just logged.
		if (arg1 == wechat.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		System.out.println("------onCancel ---------");
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Keeps the platform so loginEnd can remove its account if the server rejects this login.
		weixinPlatform = plat;
		if (action == wechat.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			// Posts the completion toast and then starts the server login, using 4 as the oauth
			// type and the platform's stored name, id, icon and gender.
			oauth_Login_Register(4, plat.getDb().getUserName(), plat.getDb()
					.getUserId(), plat.getDb().getUserIcon(), plat.getDb()
					.getUserGender());
		}
		System.out.println(res);
		System.out.println("------User Name ---------" + plat.getDb().getUserName());
		System.out.println("------User ID ---------" + plat.getDb().getUserId());
		System.out.println("------User Icon ---------" + plat.getDb().getUserIcon());
	}

	private void oauth_Login_Register(int oauth_type, String username,
			String userid, String usericon, String gender) {
		// Only the exact gender "m" maps to 1. "f", any other string or null all give 0.
		int sex = 0;

		if (gender != null && gender.equals("m"))
			sex = 1;
		// The task field is overwritten on each call, so onDestroy cancels only the most recent
		// oauth request.
		oauthLoginThread = new UserOauthLoginThread(userid, oauth_type,
				username, sex, usericon);
		oauthLoginThread.execute();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable t) {
		if (arg1 == wechat.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		System.out.println("------onError ---------");
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
			// Uses the activity's own instance rather than a platform from a callback, because
			// this message carries no platform.
			Platform plat = wechat;
			if (plat != null && plat.isValid()) {
				oauth_Login_Register(4, plat.getDb().getUserName(), plat.getDb()
						.getUserId(), plat.getDb().getUserIcon(), plat.getDb()
						.getUserGender());
				System.out.println("MSG_USERID_FOUND   oauth_Login_Register");
			} else {
				System.out.println("MSG_USERID_FOUND   platform = null or platform no valid");
			}
		}
			break;
		case MSG_LOGIN: {
			// msg.obj is put into the logining string resource's format argument.
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			System.out.println("---------------");
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		}
		return false;
	}

}
