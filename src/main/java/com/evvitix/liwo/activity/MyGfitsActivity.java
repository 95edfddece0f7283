/*
 * Hosts the gift box as four pages in a CustomViewPager: three GiftsCommentFragment lists built
 * with type 0, 1 and 2, followed by one LiWuLikeFragment. The four tab buttons and the pager's
 * page-change listener both go through changecolor. changecolor gold-marks the indicator under the
 * chosen tab, turns its text black, greys the other tabs and records the page in typeId. The title
 * bar's 晒一晒 button is shown only on page 0 and opens LiWuShaiActivity with that typeId. An
 * incoming type of 2 starts on page 3; any other value starts on page 0.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.FragmentViewPagerAdapter;
import com.evvitix.liwo.fragment.GiftsCommentFragment;
import com.evvitix.liwo.fragment.LiWuLikeFragment;
import com.evvitix.liwo.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyGfitsActivity extends BaseActivity implements OnClickListener {
	private Button mine, get, sent, like;
	private View temp1, temp2, temp3, temp4;
	/**
	 * colorGold marks the selected indicator, and colorLiwoBg colours the text of unselected tabs.
	 */
	private int colorGold, colorLiwoBg;
	private CustomViewPager customViewPager;
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	private int type;
	/**
	 * The order in which pages are added fixes their indices. The mine, get, sent and like buttons
	 * map to pages 0 to 3.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout ll_mylike, ll_liwuxiang;
	/**
	 * Mirrors the current page index and is written only by changecolor.
	 */
	private int typeId;
	LiWuLikeFragment liWuLikeFragment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.my_gifts_activity);
		findview();
		// Must run before the first changecolor call, which uses titleBar to show or hide the
		// image button.
		loadTitleBar();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When the key is missing, type keeps its default of 0.
			if (bundle.containsKey("type"))
				type = bundle.getInt("type");
		}

		addFragment();
		// Created after addFragment so that the adapter receives all four pages.
		fragmentPagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), customViewPager, fragments);
		customViewPager.setScrollable(true);
		customViewPager.setAdapter(fragmentPagerAdapter);
		// Swipes keep the tabs in sync. Calling changecolor again for the same page has no further
		// visible effect.
		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changecolor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// For example, type 2 opens the like page at index 3, while 0, 1 or a missing key open
		// page 0.
		if (type == 2) {
			customViewPager.setCurrentItem(3, false);
			changecolor(3);
		} else {
			customViewPager.setCurrentItem(0, false);
			changecolor(0);
		}

	}

	/**
	 * Does the same as a tab click: it jumps without animation and updates the tabs.
	 */
	public void changeItem(int item) {

		customViewPager.setCurrentItem(item, false);
		changecolor(item);

	}

	void findview() {
		customViewPager = (CustomViewPager) findViewById(R.id.vp_main);
		mine = (Button) findViewById(R.id.mine_bnt);
		get = (Button) findViewById(R.id.get_bnt);
		sent = (Button) findViewById(R.id.sented_bnt);
		like = (Button) findViewById(R.id.like_bnt);// 喜欢的礼物

		temp1 = findViewById(R.id.view_temp_1);
		temp2 = findViewById(R.id.view_temp_2);
		temp3 = findViewById(R.id.view_temp_3);
		temp4 = findViewById(R.id.view_temp_4);
		colorGold = getResources().getColor(R.color.gold);
		colorLiwoBg = getResources().getColor(R.color.color_888888);

		// Matches the state changecolor(0) produces; onCreate later applies the chosen page
		// anyway.
		temp1.setBackgroundColor(colorGold);
		temp2.setBackgroundColor(Color.TRANSPARENT);
		temp3.setBackgroundColor(Color.TRANSPARENT);
		temp4.setBackgroundColor(Color.TRANSPARENT);

		mine.setTextColor(Color.BLACK);
		get.setTextColor(colorLiwoBg);
		sent.setTextColor(colorLiwoBg);
		like.setTextColor(colorLiwoBg);// 喜欢的礼物

		get.setOnClickListener(this);
		sent.setOnClickListener(this);
		mine.setOnClickListener(this);
		like.setOnClickListener(this);// 喜欢的礼物

	}

	/* titlebar */
	protected void loadTitleBar() {

		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setImageButtonOnclick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in account the click does nothing.
				if (BaseApplication.getInstance().getUserAccount() != null) {

					Intent intent = new Intent(getApplicationContext(),
							LiWuShaiActivity.class);
					intent.putExtra("title", "晒礼物");
					// The current page index is sent both as an extra and appended to the url
					// query.
					intent.putExtra("typeId", typeId);
					intent.putExtra("url", "http://app.gift-box.example/wish/mine?gift_type=" + typeId);
					startActivity(intent);

				}
			}
		});
		titleBar.setImageButtonText("晒一晒");
		titleBar.setTitleText("我的礼物箱");
	}

	private void addFragment() {
		GiftsCommentFragment my = new GiftsCommentFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 0);
		my.setArguments(bundle1);
		// Only the first page receives a back-reference to this activity.
		my.setMyGfitsActivity(this);
		GiftsCommentFragment shoudao = new GiftsCommentFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 1);
		shoudao.setArguments(bundle2);
		GiftsCommentFragment send = new GiftsCommentFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 2);
		send.setArguments(bundle3);
		fragments.add(my);
		fragments.add(shoudao);
		fragments.add(send);

		// 喜欢的礼物
		liWuLikeFragment = new LiWuLikeFragment();
		Bundle bundle = new Bundle();
		// The like page is given type 1 and isShowTitlebar false.
		bundle.putInt("type", 1);
		bundle.putBoolean("isShowTitlebar", false);
		liWuLikeFragment.setArguments(bundle);
		fragments.add(liWuLikeFragment);
	}

	@Override
	public void onClick(View v) {
		// Each tab jumps to its page without smooth scrolling and recolours the tabs.
		switch (v.getId()) {
		case R.id.mine_bnt:
			customViewPager.setCurrentItem(0, false);
			changecolor(0);
			break;
		case R.id.get_bnt:
			customViewPager.setCurrentItem(1, false);
			changecolor(1);
			break;
		case R.id.sented_bnt:
			customViewPager.setCurrentItem(2, false);
			changecolor(2);
			break;

		case R.id.like_bnt:
			customViewPager.setCurrentItem(3, false);
			changecolor(3);
			break;// 喜欢的礼物
		}
	}

	void changecolor(int pos) {
		this.typeId = pos;
		// typeId is updated and the button visibility set before any tab colours change.
		if (pos == 0) {
			titleBar.showImageButtonByText();
		} else {
			titleBar.hideImageButton();
		}
		// A pos outside 0 to 3 still sets typeId and hides the button, but leaves the tab colours
		// as they were.
		switch (pos) {
		case 0:
			temp1.setBackgroundColor(colorGold);
			temp2.setBackgroundColor(Color.TRANSPARENT);
			temp3.setBackgroundColor(Color.TRANSPARENT);
			temp4.setBackgroundColor(Color.TRANSPARENT);

			mine.setTextColor(Color.BLACK);
			get.setTextColor(colorLiwoBg);
			sent.setTextColor(colorLiwoBg);
			like.setTextColor(colorLiwoBg);

			break;
		case 1:
			temp1.setBackgroundColor(Color.TRANSPARENT);
			temp2.setBackgroundColor(colorGold);
			temp3.setBackgroundColor(Color.TRANSPARENT);
			temp4.setBackgroundColor(Color.TRANSPARENT);

			mine.setTextColor(colorLiwoBg);
			get.setTextColor(Color.BLACK);
			sent.setTextColor(colorLiwoBg);
			like.setTextColor(colorLiwoBg);

			break;
		case 2:
			temp1.setBackgroundColor(Color.TRANSPARENT);
			temp2.setBackgroundColor(Color.TRANSPARENT);
			temp3.setBackgroundColor(colorGold);
			temp4.setBackgroundColor(Color.TRANSPARENT);

			mine.setTextColor(colorLiwoBg);
			get.setTextColor(colorLiwoBg);
			sent.setTextColor(Color.BLACK);
			like.setTextColor(colorLiwoBg);

			break;
		case 3:
			temp1.setBackgroundColor(Color.TRANSPARENT);
			temp2.setBackgroundColor(Color.TRANSPARENT);
			temp3.setBackgroundColor(Color.TRANSPARENT);
			temp4.setBackgroundColor(colorGold);

			mine.setTextColor(colorLiwoBg);
			get.setTextColor(colorLiwoBg);
			sent.setTextColor(colorLiwoBg);
			like.setTextColor(Color.BLACK); // 喜欢的礼物

			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mine = null;
		get = null;
		sent = null;
		like = null;
		ll_mylike = null;
		ll_liwuxiang = null;

		customViewPager = null;

		fragmentPagerAdapter = null;

		try {
			if (fragments != null && fragments.size() > 0) {

				// Calls onDestroyView directly on each fragment, then empties the list. Any
				// exception is printed, and the remaining fields are still cleared afterwards.
				for (Fragment fragment : fragments) {
					if (fragment != null) {
						fragment.onDestroyView();
					}
				}
				fragments.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		temp1 = null;
		temp2 = null;
		temp3 = null;
		temp4 = null;
	}
}
