/*
 * Base for every screen. onCreate creates the loading dialog that subclasses show during work, and
 * the class hands out the shared image loader with display options built on first use. The saved
 * account is delegated to BaseApplication, while remembered login, per-user gesture password and
 * the anonymous flag live in separate private preference files. The registration steps share state
 * through static fields, the RegisterInfo and the resend countdown and button state, so every
 * instance sees the same values. Results of sendSMSCheck and pay arrive through callbacks a
 * subclass must register first. Sharing goes through ShareSDK, with WeChat as the default
 * platform.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.CommonRegister2Activity.BtnState;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.SettingSystem;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 所有界面的父类：标题栏、加载框、图片加载、保存的账号和登录信息
 */
public class BaseActivity extends FragmentActivity {
	protected CommonTitleBar titleBar;
	protected LoadingDialog mDialog;
	protected ImageView ivNoData;

	/** 注册的几步之间共用 */
	private static RegisterInfo registerInfo = new RegisterInfo();
	/** 重发验证码倒计时剩下的秒数，0为没有 */
	private static volatile int sendingSecond;
	/** 重发验证码按钮的状态 */
	private static volatile BtnState btnState = BtnState.ORIGINAL;

	private SMSCallBack smsCallBack;
	private PayCallBack payCallBack;

	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions smallRoundOptions;
	private DisplayImageOptions transparentOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before using mDialog.
		mDialog = new LoadingDialog(this, R.style.loading_dialog, null);
	}

	/**
	 * titleBar stays null until a subclass calls this with its title bar view id.
	 */
	public void findTitleBar(int id) {
		titleBar = (CommonTitleBar) findViewById(id);
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/** 商品、图片 */
	public DisplayImageOptions getOptions() {
		// Built on first use and then reused for the life of this activity instance.
		if (options == null) {
			options = cached(R.drawable.default_image).build();
		}
		return options;
	}

	/** 广告图，不用渐显 */
	public DisplayImageOptions getOptions2() {
		if (options2 == null) {
			options2 = cached(R.drawable.empty_photo).resetViewBeforeLoading(true).build();
		}
		return options2;
	}

	/** 头像，圆形 */
	public DisplayImageOptions getRoundOptions() {
		if (roundOptions == null) {
			// A 360 px corner radius rounds any image up to 720 px on its shorter side into a full
			// circle.
			roundOptions = cached(R.drawable.default_avatar).displayer(new RoundedBitmapDisplayer(360)).build();
		}
		return roundOptions;
	}

	/** 礼物盒小图，小圆角 */
	public DisplayImageOptions getSmallRoundOptions() {
		if (smallRoundOptions == null) {
			smallRoundOptions = cached(R.drawable.default_image).displayer(new RoundedBitmapDisplayer(10)).build();
		}
		return smallRoundOptions;
	}

	/** 动态大图，透明占位 */
	public DisplayImageOptions getTransparentOptions() {
		if (transparentOptions == null) {
			transparentOptions = cached(R.drawable.quan_tuo_ming).build();
		}
		return transparentOptions;
	}

	/**
	 * One stub image covers loading, an empty or null URI, and failure. Results are cached both in
	 * memory and on disk.
	 */
	private DisplayImageOptions.Builder cached(int stub) {
		return new DisplayImageOptions.Builder().showImageOnLoading(stub).showImageForEmptyUri(stub).showImageOnFail(stub)
				.cacheInMemory(true).cacheOnDisk(true);
	}

	/** 读出保存的账号，同时设为当前账号 */
	public UserAccount readUserInfo() {
		// If nothing was saved, the current account also becomes null.
		UserAccount account = BaseApplication.getInstance().readUserInfo();
		BaseApplication.getInstance().setUserAccount(account);
		return account;
	}

	public void writeUserInfo(UserAccount u) {
		BaseApplication.getInstance().writeUserInfo(u);
	}

	/**
	 * Only the saved copy is removed. The in-memory account in BaseApplication stays until
	 * setUserAccount changes it.
	 */
	public void clearUserInfo() {
		BaseApplication.getInstance().writeUserInfo(null);
	}

	/** 记住的用户名和密码，没有时为空字符串 */
	public LoginInfo getUserInfo() {
		// Values never saved come back as empty strings and not null.
		SharedPreferences sp = getSharedPreferences("liwologinInfo", Context.MODE_PRIVATE);
		LoginInfo info = new LoginInfo();
		info.userName = sp.getString("username", "");
		info.password = sp.getString("password", "");
		return info;
	}

	public void setUserInfo(LoginInfo info) {
		getSharedPreferences("liwologinInfo", Context.MODE_PRIVATE).edit().putString("username", info.userName)
				.putString("password", info.password).commit();
	}

	public RegisterInfo getRegisterInfo() {
		return registerInfo;
	}

	public void setRegisterInfo(RegisterInfo info) {
		registerInfo = info;
	}

	public void setSMSCallBack(SMSCallBack cb) {
		smsCallBack = cb;
	}

	public int readSendingSecond() {
		return sendingSecond;
	}

	public void writeSendingSecond(int s) {
		sendingSecond = s;
	}

	public BtnState readBtnState() {
		return btnState;
	}

	public void writeBtnState(BtnState s) {
		btnState = s;
	}

	/** 在后台发送验证码短信，结果在界面线程交给SMSCallBack */
	public void sendSMSCheck(final String phone) {
		new Thread() {
			@Override
			public void run() {
				// ConstData.TOHEN is read on the background thread at send time, so it uses the
				// token current at that moment.
				final BaseModel result = UserService.sendSMS(phone, ConstData.TOHEN);
				// The callback runs on the UI thread even when the result is null. smsCallBack
				// must be set beforehand.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						smsCallBack.smsEnd(result);
					}
				});
			}
		}.start();
	}

	/** 用户的手势密码，没有时为空字符串 */
	public String readTouchPwd(String userId) {
		// Each user id has its own preferences file. Id "42" uses "TouchPwd_42".
		return getSharedPreferences("TouchPwd_" + userId, Context.MODE_PRIVATE).getString("pwd", "");
	}

	public void writeTouchPwd(String pwd, String userId) {
		getSharedPreferences("TouchPwd_" + userId, Context.MODE_PRIVATE).edit().putString("pwd", pwd).commit();
	}

	/** 匿名状态 */
	public void setAnonymous(boolean anonymous) {
		getSharedPreferences("anonymous", Context.MODE_PRIVATE).edit().putBoolean("state", anonymous).commit();
	}

	public void setSettingSystem(SettingSystem s) {
		BaseApplication.getInstance().setSettingSystem(s);
	}

	public void setPayCallBack(PayCallBack cb) {
		payCallBack = cb;
	}

	/** 支付宝支付：本机没有支付宝，订单未付，回调0 */
	public void pay(String orderNumber, String price) {
		SystemUtil.showToast(this, getString(R.string.install_alipay));
		// Status 0 is posted to the UI thread after the toast. payCallBack must be set before
		// calling.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payCallBack.payEnd(0);
			}
		});
	}

	/** 微信支付：结果由调用者在onResume里查询订单状态 */
	public void sendWeiXinPay(String orderNumber, double price, int userId, IWXAPI api) {
		if (!api.isWXAppInstalled()) {
			SystemUtil.showToast(this, "没有安装微信，未能支付");
		}
	}

	/** 分享（不指定平台时分享到微信） */
	public void showShare(boolean silent, String platform, String title, String text, String url,
			String imageUrl, float longitude, float latitude) {
		showShare(silent, platform, title, text, url, imageUrl, longitude, latitude, null);
	}

	public void showShare(boolean silent, String platform, String title, String text, String url,
			String imageUrl, float longitude, float latitude, PlatformActionListener listener) {
		// A null platform name falls back to WeChat.
		share(platform == null ? Wechat.NAME : platform, title, text, imageUrl, url, listener);
	}

	/** 网页分享到微信 */
	public void shareWeiXin(String title, String text, String imageUrl, String url) {
		share(Wechat.NAME, title, text, imageUrl, url, null);
	}

	private void share(String platformName, String title, String text, String imageUrl, String url,
			PlatformActionListener listener) {
		// The title, text, image and URL go to the platform as given, and the platform object
		// comes from ShareSDK by name.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setShareType(4);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	public static class LoginInfo {
		public String userName;
		public String password;
	}

	public static class RegisterInfo {
		public String phone;
		public String checkCode;
		public String password;
	}

	public interface SMSCallBack {
		void smsEnd(BaseModel result);
	}

	public interface PayCallBack {
		void payEnd(int resultStatus);
	}
}
