/*
 * Guards two screens behind a per-user gesture pattern. onCreate loads the logged-in user's stored
 * pattern. If a pattern exists and the last recorded entry is within the time window, it skips
 * straight on. Otherwise the pattern pad is shown. With no stored pattern, getPwd takes the new
 * pattern twice and saves it. With a stored pattern, ContentView reports checkedSuccess or
 * checkedFail. Per-user SharedPreferences hold the remaining attempts and the last visit time.
 * Running out of attempts, or confirming the forgot-pattern dialog, calls reLogout, which wipes
 * the login state and returns to the login screen.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.easemob.chat.EMChatManager;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.screenpwd.ContentView;
import com.evvitix.liwo.screenpwd.Drawl;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.DateUtil;
import com.evvitix.liwo.view.MyAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScreenPwdActivity extends BaseActivity {
	private ImageView ivHeader;
	private FrameLayout body_layout;
	private TextView tvHit,vForGetPwd;
	private String pwd;
	private ContentView content;
	private String setPwd;
	private Animation cycleAnim;
	private int colorN;
	private int flag;
	private String him_user_id;
	private int type;
	private String avatr;
	private UserAccount userAccount;
	private boolean isSetPwd;//检测是否是设置密码

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// Missing extras leave type and flag at 0, and a flag outside 1 and 2 makes
		// startNextActivity only finish.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			flag = bundle.getInt("flag");
			him_user_id = bundle.getString("user_id");
			if (bundle.containsKey("avatr")) {
				avatr = bundle.getString("avatr");
			}
		}

		if (BaseApplication.getInstance().getUserAccount() != null)
			userAccount = BaseApplication.getInstance().getUserAccount();
		// The user id keys every preference file used here, so without one the activity closes
		// before any layout is set.
		if (userAccount == null || userAccount.getuId()==0) {
			finish();
			return;
		}

		
		getImageLoader().clearMemoryCache();
		pwd = readTouchPwd(userAccount.getuId()+"");

		// The grace period applies only when a pattern exists. A first visit stamps the time but
		// still shows the pad. Example: stored 12:00:00 and now 12:09:59 give 9 minutes, so the
		// pad is skipped.
		if(pwd!=null&&!pwd.equals("")){
			String beforeTime=readVisitTime(userAccount.getuId()+"");
			if(beforeTime==null||beforeTime.equals("")){
				String nowTime=DateUtil.getStringDate();
				writeVisitTime(nowTime, userAccount.getuId()+"");
			}else{
				String nowTime=DateUtil.getStringDate();
				if(!isTimeOut(beforeTime,nowTime)){
					//如果还没有到超时时间就直接进入下一个界面
					startNextActivity();
					return;
				}
			}
		}
		// The layout is inflated only after the bypass check, so a skipped visit never builds
		// views.
		colorN=getResources().getColor(R.color.liwo_bg);
		setContentView(R.layout.screen_pwd);
		cycleAnim = AnimationUtils.loadAnimation(mContext, R.anim.cylce);

		body_layout = (FrameLayout) findViewById(R.id.body_layout);
		// ContentView is given the stored pattern, which is null or empty in set mode.
		content = new ContentView(ScreenPwdActivity.this, this.pwd,
				new Drawl.GestureCallBack() {

					@Override
					public void getPwd(String pwd) {
						// In set mode the first valid pattern is held in setPwd and the second
						// must match it. A mismatch clears setPwd, so the user starts again from
						// the first drawing.
						if (isSetPwd) {
							if (!pwd.equals("")) {
								// Patterns shorter than 4 characters are rejected without touching
								// setPwd.
								if (pwd.length() < 4) {
									tvHit.setText("至少连接4个点，请重新输入");
									tvHit.startAnimation(cycleAnim);
									tvHit.setTextColor(Color.RED);
								} else {
									if (setPwd == null|| setPwd.equals("")) {
										setPwd = pwd;
										tvHit.setText("请再输入一次确认手势密码");
										tvHit.setTextColor(colorN);
									} else {
										if (setPwd != null) {
											if (setPwd.equals(pwd)) {
												Toast.makeText(mContext, "设置成功", 0).show();
												tvHit.setText("设置成功");
												tvHit.setTextColor(colorN);
												// The pattern is saved before startNextActivity,
												// which finishes this activity.
												writeTouchPwd(pwd, userAccount.getuId()+"");
												startNextActivity();
											} else {
												tvHit.setText("两次输入的手势密码不一致，重新输入");
												tvHit.startAnimation(cycleAnim);
												tvHit.setTextColor(Color.RED);
												setPwd = null;
											}
										}
									}

								}
							}

						}
					}

					@Override
					public void checkedSuccess() {
						if (!isSetPwd) {
							// A successful check resets the attempt budget to 5.
							writeDayCheckCount(5, userAccount.getuId()+"" );
							startNextActivity();
						}

					}

					@Override
					public void checkedFail() {
						if (!isSetPwd) {							
							// The budget is decremented before the test. Example: a stored 2
							// becomes 1, the message shows 1 left, and 1 is saved. A stored 1
							// becomes 0, which resets the budget to 5 and logs out.
							int count= readDayCheckCount(userAccount.getuId()+"");
							if(--count<=0){
								finish();
								writeDayCheckCount(5, userAccount.getuId()+"" );
								Toast.makeText(mContext, "校验失败，请重新登录", 0).show();
								reLogout();
								return;
							}
							if (isSetPwd) {
								tvHit.setText("设置礼物箱手势密码");
								tvHit.setTextColor(colorN);
							} else {
								tvHit.setText("校验失败，还可以再输入" + count + "次");
								tvHit.startAnimation(cycleAnim);
								tvHit.setTextColor(Color.RED);
							}
							writeDayCheckCount(count, userAccount.getuId()+"" );
						}
					}

				});
		content.setParentView(body_layout);

		// These views are found after ContentView is built. The callbacks that use them run only
		// on touch, after onCreate has assigned them.
		tvHit = (TextView) findViewById(R.id.tv_hit);
		vForGetPwd=(TextView) findViewById(R.id.tv_forgetpwd);
		ivHeader=(ImageView)findViewById(R.id.iv_header);
		if (BaseApplication.getInstance().getUserAccount() != null) {
			getImageLoader().displayImage(
					BaseApplication.getInstance().getUserAccount().getAvatar(),
					ivHeader, getRoundOptions());
		}

		if (pwd == null || pwd.equals("")) {
			isSetPwd = true;
			initSetPwd();
		} else {
			isSetPwd = false;
			initCheckPwd();
		}
	}


	/**
	 * Stamping the time here restarts the grace window on every entry. Flag 1 opens
	 * MyGfitsActivity with type, and flag 2 opens LiWuSendActivity with user_id and avatr.
	 */
	private void startNextActivity() {
		String nowTime=DateUtil.getStringDate();
		writeVisitTime(nowTime, userAccount.getuId()+"");
		Intent it = null;
		if (flag == 1) {
			it = new Intent(mContext, MyGfitsActivity.class);
			it.putExtra("type", type);

		} else if (flag == 2) {
			it = new Intent(mContext, LiWuSendActivity.class);
			it.putExtra("user_id", him_user_id);
			it.putExtra("avatr", avatr);
		}
		if (it != null)
			startActivity(it);
		finish();

	}

	/**
	 * Set mode hides the forgot link because there is no pattern to forget.
	 */
	private void initSetPwd() {
		tvHit.setText("设置礼物箱手势密码");
		vForGetPwd.setVisibility(View.GONE);
	}

	private void initCheckPwd() {
		tvHit.setText("请输入手势密码");
		vForGetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyAlertDialog(mContext, "忘记手势密码，需要重新退出。",
						new MyAlertDialog.IDialogAction() {

					@Override
					public void confirm() {
						reLogout();
					}

					@Override
					public void cancel() {
					}
				}).show();
			}
		});
	}

	/**
	 * Clears the saved password and the gesture pattern, logs out of chat, removes valid platform
	 * authorizations, and clears the account, push alias and anonymous flag. It then finishes
	 * every tracked activity and opens login.
	 */
	private void reLogout() {
		// 清除本地用户信息
		LoginInfo uinfo = getUserInfo();
		uinfo.password = "";
		setUserInfo(uinfo);
		writeTouchPwd("", userAccount.getuId()+"");
		getImageLoader().clearMemoryCache();
		EMChatManager.getInstance().logout();

		// 设置未登录状态
		ConstData.IS_LOGIN = false;

		// 取消授权
		if (BaseApplication.platforms != null
				&& BaseApplication.platforms.size() > 0) {
			for (Platform p : BaseApplication.platforms) {
				if (p.isValid()) {
					p.removeAccount();
				}
			}
		}

		// 清除用户
		BaseApplication.getInstance().setUserAccount(null);
		clearUserInfo();
		// 清除极光推送别名
	    JPushInterface.setAliasAndTags(mContext, "",null);
		// 设置匿名状态,不论系统或用户强制跳转登录，都改为非匿名状态
		setAnonymous(false);

		// 关闭所有界面
		List<BaseActivity> activities = BaseApplication.getInstance()
				.getActivities();
		if (activities != null) {
			for (BaseActivity act : activities) {
				if (act != null)
					act.finish();
			}
			// The list is emptied after finishing so it holds no finished activities.
			activities.clear();
		}

		// 重新登录
		Intent intent = new Intent(mContext, CommonLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		System.gc();

	};
	/*********************************** 记录校验次数 ( 持久化保存)**********************************/
	public void writeDayCheckCount( int count,String userId) {
		// The file name carries the user id, so each user has a separate budget. commit writes
		// synchronously.
		SharedPreferences countTimesCache = getSharedPreferences("checkCount_" + userId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = countTimesCache.edit();
		editor.putInt("count", count);
		editor.commit();
	}
	
	public int readDayCheckCount( String userId) {
		SharedPreferences countTimesCache = getSharedPreferences("checkCount_" + userId, Context.MODE_PRIVATE);
		// With nothing saved, the budget starts at 5.
		int count= countTimesCache.getInt("count", 5);
		
		return count;
	}
	/*********************************** 记录访问时间 ( 持久化保存)**********************************/
	public void writeVisitTime( String time,String userId) {
		SharedPreferences visitTimeCache = getSharedPreferences("VisitTime_" + userId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = visitTimeCache.edit();
		editor.putString("time", time);
		editor.commit();
	}
	
	public String readVisitTime( String userId) {
		SharedPreferences visitTimeCache = getSharedPreferences("VisitTime_" + userId, Context.MODE_PRIVATE);
		// An empty result tells onCreate this is a first visit.
		String time= visitTimeCache.getString("time", "");
		return time;
	}
	
	/**
	 * Whole minutes are truncated, so 10 min 59 s counts as 10 and is not a timeout, while 11
	 * minutes is. A parse failure or a negative difference leaves minute at 0 or below and returns
	 * false.
	 */
	private boolean isTimeOut(String beforeTime,String nowTime){
		boolean out=false;
		long minute=0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			Date d1 = df.parse(nowTime); 
			Date d2 = df.parse(beforeTime); 
			long timeout=d1.getTime() - d2.getTime();
			minute= (timeout) / (60 * 1000);
		} catch (Exception e) {} 
		
		if(minute>10){
			out=true;
		}
		
		return out;	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		body_layout=null;
		content=null;
		if(ivHeader!=null){
			ivHeader.setImageDrawable(null);
			ivHeader=null;
		}
		tvHit=null;
		vForGetPwd=null;
		pwd=null;
		setPwd=null;
		cycleAnim=null;
		him_user_id=null;
		getImageLoader().clearMemoryCache();
	}

}
