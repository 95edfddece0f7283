/*
 * Hosts a friend-finding screen: a CustomViewPager holding two FindFriendFragment pages, kinds 0
 * and 1, under a row of three tab buttons. Tab clicks and page swipes both go through select,
 * which marks one tab as chosen. The first two tabs switch pages; the third only highlights
 * itself, shows view_weixin and starts a share whose link carries the user's id. The title bar's
 * image button opens SearchFriendsActivity, and on page 0 it also shows the invite count stored by
 * oninvate. The phone unread counter in BaseApplication drives the phone tab's badge, while the
 * sina counter is cleared on entry.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.FragmentViewPagerAdapter;
import com.evvitix.liwo.fragment.FindFriendFragment;
import com.evvitix.liwo.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsActivity extends BaseActivity implements
		View.OnClickListener, FindFriendFragment.OnInvite {

	private FragmentViewPagerAdapter fragmentPagerAdapter;
	private CustomViewPager customViewPager;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FindFriendFragment xinlang;
	private FindFriendFragment shouji;

	private View view_weixin;
	private ImageView friend_bnt;
	private ImageView attention_bnt;
	private ImageView fans_bnt;
	private ImageView weixin_bnt;

	private ImageView ivSinaRed;
	private ImageView ivPhoneRed;

	private Drawable drSinaN;
	private Drawable drSinaP;
	private Drawable drPhoneN;
	private Drawable drPhoneP;
	private Drawable drWeixinN;
	private Drawable drWeixinP;

	private int invateCount;// 邀请的个数

	/**
	 * Stays 0 unless onCreate finds an account with a positive uId; it is appended to the share
	 * link.
	 */
	private int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friends_activity);
		// The title bar must exist before the fragments are built, since each one receives
		// titleBar.
		loadTitleBar();

		xinlang = new FindFriendFragment(0, titleBar);
		shouji = new FindFriendFragment(1, titleBar);

		findview();
		addFragment();
		if (BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() > 0) {
			userId = BaseApplication.getInstance().getUserAccount().getuId();
		}
		// The _p and _n drawable of each tab must be loaded before select(0) below; select shows
		// the p drawable on the chosen tab and the n drawable on the others.
		drSinaN = getResources().getDrawable(R.drawable.icon_friend_sina_n);
		drSinaP = getResources().getDrawable(R.drawable.icon_friend_sina_p);
		drPhoneN = getResources().getDrawable(R.drawable.icon_friend_phone_n);
		drPhoneP = getResources().getDrawable(R.drawable.icon_friend_phone_p);
		drWeixinN = getResources()
				.getDrawable(R.drawable.icon_friend_weixin_n);
		drWeixinP = getResources()
				.getDrawable(R.drawable.icon_friend_weixin_p);

		// fragments already holds both pages from addFragment, in the order xinlang then shouji,
		// which fixes them at positions 0 and 1.
		fragmentPagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), customViewPager, fragments);
		customViewPager.setScrollable(true);
		customViewPager.setAdapter(fragmentPagerAdapter);
		customViewPager.setCurrentItem(0, false);
		select(0);
		// Swipes land here: page 1 calls shouji.showdialog, any other page calls
		// xinlang.showdialog, and the tab row is then synced through select.
		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 1) {
					titleBar.hideImageButton();
					shouji.showdialog();
				} else {
					xinlang.showdialog();
					// Page 1 hides the title button and page 0 shows it again, with the invite count
					// once there is at least one invite.
					titleBar.showImageButton();
					if (invateCount > 0) {
						titleBar.setImageButtonText("邀请(" + invateCount + ")");
					}
				}
				select(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	void findview() {
		customViewPager = (CustomViewPager) findViewById(R.id.vp_main);
		friend_bnt = (ImageView) findViewById(R.id.friend_bnt);
		fans_bnt = (ImageView) findViewById(R.id.fans_bnt);
		weixin_bnt = (ImageView) findViewById(R.id.weixin_bnt);

		ivSinaRed = (ImageView) findViewById(R.id.iv_sina_red);
		ivPhoneRed = (ImageView) findViewById(R.id.iv_phone_red);

		view_weixin = findViewById(R.id.view_weixin);
		friend_bnt.setOnClickListener(this);
		fans_bnt.setOnClickListener(this);
		weixin_bnt.setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_sina).setOnClickListener(this);

		// The phone tab's red dot reflects the shared unread count when the screen is created; it
		// stays until the phone tab is clicked.
		if (BaseApplication.getInstance().getPhoneNoRead() > 0) {
			ivPhoneRed.setVisibility(View.VISIBLE);
		} else {
			ivPhoneRed.setVisibility(View.GONE);
		}
		
		// The sina unread count is cleared as soon as this screen opens.
		BaseApplication.getInstance().setSinaNoRead(0);

	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitleText("添加好友");
		titleBar.setImageButtonBG(R.drawable.icon_search);
		titleBar.getImageButton().setText("搜索"); // the word on the placeholder of the missing icon
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindFriendsActivity.this,
						SearchFriendsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void addFragment() {
		fragments.add(xinlang);
		fragments.add(shouji);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sina:
		case R.id.friend_bnt:
			customViewPager.setCurrentItem(0, false);
			select(0);
			break;
		case R.id.rl_phone:
		case R.id.fans_bnt:
			// Clicking the phone tab clears its unread count and hides the badge before switching
			// to page 1.
			BaseApplication.getInstance().setPhoneNoRead(0);	
			ivPhoneRed.setVisibility(View.GONE);
			customViewPager.setCurrentItem(1, false);
			select(1);
			if (shouji != null) {
				shouji.scollThisPage();
			}
			break;
		case R.id.weixin_bnt:
			// The third tab has no page of its own; it only highlights itself and shows
			// view_weixin, leaving the pager where it was.
			select(2);
			// The last argument carries userId, which is 0 when no account was found in onCreate.
			shareWeiXin(
					"我在玩【礼喔】app，可以随时随地收到礼物惊喜，还有全球限量新潮礼物，你也一起来收礼物吧！",
					"",
					"http://app.giftshare.example/images/logo.jpg",
					"http://app.giftshare.example/?user_id=" + userId);
			break;
		default:
			break;
		}
	}

	/**
	 * Indexes 0 and 1 match the pager pages and 2 the share tab; exactly one tab gets its p
	 * drawable, view_weixin is visible only for 2, and any other value changes nothing.
	 */
	void select(int index) {
		switch (index) {
		case 0:
			friend_bnt.setImageDrawable(drSinaP);
			fans_bnt.setImageDrawable(drPhoneN);
			weixin_bnt.setImageDrawable(drWeixinN);
			view_weixin.setVisibility(View.GONE);
			break;
		case 1:
			friend_bnt.setImageDrawable(drSinaN);
			fans_bnt.setImageDrawable(drPhoneP);
			weixin_bnt.setImageDrawable(drWeixinN);
			view_weixin.setVisibility(View.GONE);
			break;
		case 2:
			friend_bnt.setImageDrawable(drSinaN);
			fans_bnt.setImageDrawable(drPhoneN);
			weixin_bnt.setImageDrawable(drWeixinP);
			view_weixin.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// super runs first; afterwards references are dropped, and each fragment's onDestroy is
		// called directly before the list is cleared and nulled.
		super.onDestroy();
		// Any exception during fragment teardown is printed, so the image and drawable cleanup
		// below still runs.
		try {
			if (customViewPager != null) {
				customViewPager = null;
			}
			if (fragmentPagerAdapter != null) {
				fragmentPagerAdapter = null;
			}
			if (fragments != null) {
				for (Fragment f : fragments) {
					if (f != null) {
						f.onDestroy();
					}
				}
				fragments.clear();
				fragments = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (friend_bnt != null) {
			friend_bnt.setImageDrawable(null);
		}
		friend_bnt = null;
		if (attention_bnt != null) {
			attention_bnt.setImageDrawable(null);
		}
		attention_bnt = null;
		if (fans_bnt != null) {
			fans_bnt.setImageDrawable(null);
		}
		fans_bnt = null;
		if (weixin_bnt != null) {
			weixin_bnt.setImageDrawable(null);
		}
		weixin_bnt = null;
		// setCallback(null) detaches each drawable from the view that last drew it before the
		// reference is dropped.
		if (drSinaN != null) {
			drSinaN.setCallback(null);
			drSinaN = null;
		}
		if (drSinaP != null) {
			drSinaP.setCallback(null);
			drSinaP = null;
		}
		if (drPhoneN != null) {
			drPhoneN.setCallback(null);
			drPhoneN = null;
		}
		if (drPhoneP != null) {
			drPhoneP.setCallback(null);
			drPhoneP = null;
		}
		if (drWeixinN != null) {
			drWeixinN.setCallback(null);
			drWeixinN = null;
		}
		if (drWeixinP != null) {
			drWeixinP.setCallback(null);
			drWeixinP = null;
		}

	}

	/**
	 * 邀请的人数
	 * */
	@Override
	public void oninvate(int invatecount) {
		// Example: oninvate(3) stores 3, and the next time page 0 is selected the title button
		// reads 邀请(3); with a count of 0 the button text is left as it was.
		invateCount = invatecount;
		if (invatecount == 0) {
			titleBar.setBackButtonBG(R.drawable.icon_search);
		} else {
			titleBar.setBackButtonBG(R.drawable.icon_search);
		}
	}

	public static interface Baseonclik {
		public void isinvate();
	}
}
