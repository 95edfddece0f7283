package com.evvitix.liwo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.DynamicIndexFragment;
import com.evvitix.liwo.fragment.ChatHistoryFragment;
import com.evvitix.liwo.fragment.DiscoveryFragment;
import com.evvitix.liwo.fragment.NoLoginFragment;
import com.evvitix.liwo.fragment.UserCenterFragment;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.receiver.ShowMessageBroadcastReceiver;
import com.evvitix.liwo.service.CommonSetviceUpdateTask;
import com.evvitix.liwo.service.LiWuQuanService;
import com.evvitix.liwo.service.MessageCenterService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

/**
 * 主界面：首页、发现、消息、我的四个标签
 */
public class MainActivity extends BaseActivity implements OnClickListener,
		ChatHistoryFragment.IChatHistory, ShowMessageBroadcastReceiver.IShowMessage {
	private static final String TAG = "MainActivity";

	private static final int[] TAB_ICONS_N = { R.drawable.icon_1_n, R.drawable.icon_2_n,
			R.drawable.icon_3_n, R.drawable.icon_4_n };
	private static final int[] TAB_ICONS_SELECTED = { R.drawable.icon_1_xuanzhong,
			R.drawable.icon_2_xuanzhong, R.drawable.icon_3_xuanzhong, R.drawable.icon_4_xuanzhong };

	private Fragment[] fragments = new Fragment[4];
	private ImageView[] tabIcons = new ImageView[4];
	private TextView[] tabTexts = new TextView[4];
	private ImageView friendRed;
	private ImageView littleRed;
	private ImageView redCenter;

	private int currentIndex = -1;
	/** 消息标签建立时是否已登录 */
	private boolean messageTabLoggedIn;
	private int unreadCouponCount;

	/** 推送或消息详情要求刷新消息，或推送说有了新粉丝 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showMessage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ConstData.IS_IN_MAIN = true;
		ConstData.IS_APP_RUNNING = true;
		int[] tabs = { R.id.main_index, R.id.main_brand, R.id.main_news, R.id.main_more };
		int[] icons = { R.id.ib_index, R.id.ib_brand, R.id.ib_news, R.id.ib_more };
		int[] texts = { R.id.txt_index, R.id.txt_brand, R.id.txt_news, R.id.txt_more };
		for (int i = 0; i < 4; i++) {
			findViewById(tabs[i]).setOnClickListener(this);
			tabIcons[i] = (ImageView) findViewById(icons[i]);
			tabTexts[i] = (TextView) findViewById(texts[i]);
		}
		friendRed = (ImageView) findViewById(R.id.friend_red);
		littleRed = (ImageView) findViewById(R.id.little_red);
		redCenter = (ImageView) findViewById(R.id.red_center);

		ShowMessageBroadcastReceiver.setIShowMessage(this);
		IntentFilter filter = new IntentFilter("com.liwo.refresh");
		filter.addAction("com.liwo.showGuanZhu");
		registerReceiver(refreshReceiver, filter);

		fragments[0] = new DynamicIndexFragment();
		fragments[1] = new DiscoveryFragment();
		fragments[2] = createMessageFragment();
		fragments[3] = new UserCenterFragment(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			ft.add(R.id.fl_load_view, fragments[i]).hide(fragments[i]);
		}
		ft.commit();
		changeItem(getIntent().getIntExtra("showIndex", 0));

		new CommonSetviceUpdateTask(this, false).execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 登录或退出后会再次打开主界面：消息标签随登录状态换
		if (messageTabLoggedIn != SystemUtil.isUserLogin()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fragments[2]);
			fragments[2] = createMessageFragment();
			ft.add(R.id.fl_load_view, fragments[2]).hide(fragments[2]);
			ft.commit();
			int index = currentIndex;
			currentIndex = -1;
			changeItem(index);
		}
		changeItem(intent.getIntExtra("showIndex", currentIndex));
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessage();
	}

	@Override
	protected void onDestroy() {
		ConstData.IS_IN_MAIN = false;
		ConstData.IS_APP_RUNNING = false;
		ShowMessageBroadcastReceiver.clearAllIShowMessage();
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private Fragment createMessageFragment() {
		messageTabLoggedIn = SystemUtil.isUserLogin();
		if (messageTabLoggedIn) {
			ChatHistoryFragment chatHistoryFragment = new ChatHistoryFragment();
			chatHistoryFragment.setIChatHistory(this);
			return chatHistoryFragment;
		}
		NoLoginFragment noLoginFragment = new NoLoginFragment();
		Bundle args = new Bundle();
		args.putInt("position", 2);
		noLoginFragment.setArguments(args);
		return noLoginFragment;
	}

	/**
	 * 切换到第index个标签
	 */
	public void changeItem(int index) {
		if (index < 0 || index > 3 || index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			ft.hide(fragments[currentIndex]);
		}
		ft.show(fragments[index]);
		ft.commit();
		currentIndex = index;
		for (int i = 0; i < 4; i++) {
			tabIcons[i].setImageResource(i == index ? TAB_ICONS_SELECTED[i] : TAB_ICONS_N[i]);
			tabTexts[i].setTextColor(getResources().getColor(
					i == index ? R.color.liwo_bg : R.color.color_333333));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_index:
			changeItem(0);
			break;
		case R.id.main_brand:
			changeItem(1);
			break;
		case R.id.main_news:
			changeItem(2);
			break;
		case R.id.main_more:
			changeItem(3);
			break;
		}
	}

	/**
	 * 未读的礼物券数
	 */
	public int getUnreadCouponCount() {
		return unreadCouponCount;
	}

	@Override
	public void refreshChatRed() {
		littleRed.setVisibility(messageTabLoggedIn
				&& ((ChatHistoryFragment) fragments[2]).getChatUnreadCount() > 0 ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * 有新消息：重新取未读数，更新各个小红点
	 */
	@Override
	public void showMessage() {
		refreshChatRed();
		if (SystemUtil.isUserLogin()) {
			new LoadUnread().execute();
		} else {
			unreadCouponCount = 0;
			friendRed.setVisibility(View.GONE);
			redCenter.setVisibility(View.GONE);
		}
	}

	/**
	 * 取未读的新朋友、喜欢和礼物圈动态、礼物券
	 */
	class LoadUnread extends AsyncTask<Void, Void, BaseModel[]> {
		@Override
		protected BaseModel[] doInBackground(Void... params) {
			BaseModel relation = null;
			try {
				relation = MessageCenterService.getNoReadRelation();
			} catch (Exception e) {
				SystemUtil.log(TAG, "getNoReadRelation: " + e);
			}
			return new BaseModel[] { relation, LiWuQuanService.getUnreadCoupons() };
		}

		@Override
		protected void onPostExecute(BaseModel[] result) {
			if (isFinishing()) {
				return;
			}
			BaseModel relation = result[0];
			if (relation != null && ConstData.RETURN_CODE_CORRECT.equals(relation.getReturnCode())) {
				BaseApplication app = BaseApplication.getInstance();
				app.setPhoneNoRead(relation.getPhoneNoRead());
				app.setSinaNoRead(relation.getSinaNoRead());
				app.setDynamic(relation.getLoveDynamicImgUrl(), relation.getLoveDynamicLoveCount(),
						relation.getShareDynamicImgUrl(), relation.getShareDynamicLoveCount());
				friendRed.setVisibility(relation.getPhoneNoRead() + relation.getSinaNoRead() > 0
						? View.VISIBLE : View.GONE);
				((DiscoveryFragment) fragments[1]).refreshRedView();
			}
			BaseModel coupons = result[1];
			if (coupons != null && ConstData.RETURN_CODE_CORRECT.equals(coupons.getReturnCode())) {
				unreadCouponCount = coupons.getUnreadCouponCount();
				redCenter.setVisibility(unreadCouponCount > 0 ? View.VISIBLE : View.GONE);
				UserCenterFragment userCenterFragment = (UserCenterFragment) fragments[3];
				if (unreadCouponCount > 0) {
					userCenterFragment.showLiWuQuanRed();
				} else {
					userCenterFragment.hideLiWuQuanRed();
				}
			}
		}
	}
}
