/*
 * Holds app-wide state for every screen through a static instance set in onCreate: screen size,
 * the current account and settings, unread counts, the latest feed thumbnails and counts, and
 * three lists of activities that a flow closes together. readUserInfo and writeUserInfo keep the
 * whole account in a private preferences file by Java-serializing it and storing the bytes as one
 * Base64 string. The in-memory account is separate from the saved one, so a caller that reads the
 * saved account must also pass it to setUserAccount to make it current. getInstance returns null
 * until the framework has run onCreate.
 */
package com.evvitix.liwo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.SettingSystem;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：当前用户、屏幕大小、几组要一起关闭的界面和各处共用的未读数
 */
public class BaseApplication extends Application {
	/** 保存用户账号的文件和键 */
	private static final String USER_INFO = "liwoUserInfo";
	/**
	 * Preference file name and key for the saved account. readUserInfo and writeUserInfo must use
	 * the same pair, or a saved account can no longer be found.
	 */
	private static final String KEY_ACCOUNT = "account";

	/**
	 * Assigned in onCreate. Any call to getInstance before that gets null.
	 */
	private static BaseApplication instance;
	/** 第三方登录、分享的平台，退出时取消授权 */
	public static List<Platform> platforms = new ArrayList<Platform>();

	private UserAccount userAccount;
	private SettingSystem settingSystem;
	/** 最近的位置，没有定位时为null */
	private MapModel mapModel;
	/**
	 * Screen size in pixels, read once in onCreate and not updated by this class afterwards.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Unread counts are kept only in memory. They start at 0 in a new process and are never
	 * written to preferences here.
	 */
	private int phoneNoRead;
	private int sinaNoRead;
	private String loveDynamicImgUrl;
	private int loveDynamicLoveCount;
	private String shareDynamicImgUrl;
	private int shareDynamicLoveCount;
	private boolean tokenExpire;
	/** 注册、第三方登录的界面，注册成功或退出时一起关闭 */
	private List<BaseActivity> activities = new ArrayList<BaseActivity>();
	/** 送礼流程的界面，送出后一起关闭 */
	private List<BaseActivity> liWuSendActivities = new ArrayList<BaseActivity>();
	/** 支付流程的界面，支付结束后一起关闭 */
	private List<BaseActivity> payActivities = new ArrayList<BaseActivity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The shared ImageLoader must be initialized before any displayImage call.
		// BaseActivity.getImageLoader returns this same instance.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		platforms.add(new SinaWeibo(this));
		platforms.add(new Wechat(this));
	}

	public MapModel getMapModel() {
		return mapModel;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	/** 读出保存的账号，没有时为null */
	public synchronized UserAccount readUserInfo() {
		String saved = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null);
		// A missing key means nothing was saved or writeUserInfo(null) removed it.
		if (saved == null) {
			return null;
		}
		try {
			// Reverses writeUserInfo: decode the Base64 text, then deserialize. Stored bytes that
			// no longer match UserAccount's serialized form throw, get logged, and give null, the
			// same result as no saved account.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
			UserAccount account = (UserAccount) in.readObject();
			in.close();
			return account;
		} catch (IOException | ClassNotFoundException e) {
			SystemUtil.log("BaseApplication", "readUserInfo " + e);
			return null;
		}
	}

	/** 保存整个账号，token也在内；null时清除 */
	public synchronized void writeUserInfo(UserAccount account) {
		SharedPreferences.Editor editor = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
		// Removing the key makes the next readUserInfo return null.
		if (account == null) {
			editor.remove(KEY_ACCOUNT);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(account);
				// The stream is closed before toByteArray so all buffered object data has been
				// flushed into bytes.
				out.close();
				editor.putString(KEY_ACCOUNT, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			} catch (IOException e) {
				SystemUtil.log("BaseApplication", "writeUserInfo " + e);
				// On a serialization failure the method returns before commit, so the previously
				// saved account stays in place.
				return;
			}
		}
		// commit writes to disk on the calling thread before returning.
		editor.commit();
	}

	public SettingSystem getSettingSystem() {
		return settingSystem;
	}

	public void setSettingSystem(SettingSystem settingSystem) {
		this.settingSystem = settingSystem;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Returns the list itself and not a copy, so changes made through it affect the shared list.
	 */
	public List<BaseActivity> getActivities() {
		return activities;
	}

	/**
	 * There is no duplicate check. Adding the same activity twice stores two entries.
	 */
	public void addActivitie(BaseActivity activity) {
		activities.add(activity);
	}

	public List<BaseActivity> getLiWuSendActivities() {
		return liWuSendActivities;
	}

	public void addLiWuSendActivitie(BaseActivity activity) {
		liWuSendActivities.add(activity);
	}

	public List<BaseActivity> getPayActivities() {
		return payActivities;
	}

	public void addPayActivitie(BaseActivity activity) {
		payActivities.add(activity);
	}

	public int getPhoneNoRead() {
		return phoneNoRead;
	}

	public void setPhoneNoRead(int phoneNoRead) {
		this.phoneNoRead = phoneNoRead;
	}

	public int getSinaNoRead() {
		return sinaNoRead;
	}

	public void setSinaNoRead(int sinaNoRead) {
		this.sinaNoRead = sinaNoRead;
	}

	public String getLoveDynamicImgUrl() {
		return loveDynamicImgUrl;
	}

	public int getLoveDynamicLoveCount() {
		return loveDynamicLoveCount;
	}

	public String getShareDynamicImgUrl() {
		return shareDynamicImgUrl;
	}

	public int getShareDynamicLoveCount() {
		return shareDynamicLoveCount;
	}

	/** 发现页“喜欢”“礼物圈”两行的最新图片和数量 */
	public void setDynamic(String loveImgUrl, int loveCount, String shareImgUrl, int shareCount) {
		loveDynamicImgUrl = loveImgUrl;
		loveDynamicLoveCount = loveCount;
		shareDynamicImgUrl = shareImgUrl;
		shareDynamicLoveCount = shareCount;
	}

	public void setTokenExpire(boolean tokenExpire) {
		this.tokenExpire = tokenExpire;
	}
}
