/*
 * Hosts three LianxirenCommentFragment pages in a swipeable CustomViewPager, built with "type" 0,
 * 1 and 2 and a back-reference to this fragment. It keeps the tab buttons and underline views in
 * step with the current page, and tells the newly selected page to reload from page 1. It also
 * sets up the title bar, a guide overlay shown only on the first creation (counted in
 * SharedPreferences), and a banner. A result with request code 2552 reloads all three pages.
 * findview must run before the pages and changecolor are set up, because both rely on the views it
 * binds.
 */
package com.evvitix.liwo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.FindFriendsActivity;
import com.evvitix.liwo.adapter.FragmentViewPagerAdapter;
import com.evvitix.liwo.view.CustomViewPager;
import com.evvitix.liwo.view.YinDaoDialog;

import java.util.ArrayList;
import java.util.List;

public class LianxirenFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "LianxirenFragment";
	private CustomViewPager customViewPager;
	/**
	 * The list index is the page position: 0 friend (type 0), 1 attention (type 1), 2 fans (type
	 * 2). The same list is handed to the pager adapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	private LianxirenCommentFragment friend;
	private LianxirenCommentFragment attention;
	private LianxirenCommentFragment fans;
	private BaseActivity baseActivity;
	private Button friend_bnt, attention_bnt, fans_bnt;
	private RelativeLayout ll_guanggao;
	private ImageView chacha, guanggao;
	private View temp1, temp2, temp3;
	/**
	 * colorGold marks the selected tab's underline and colorLiwoBg colours the text of unselected
	 * tabs.
	 */
	private int colorGold, colorLiwoBg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lianxiren_activity, container,
				false);
		baseActivity = (BaseActivity) getActivity();
		findview(view);
		friend = new LianxirenCommentFragment();
		Bundle b1 = new Bundle();
		b1.putInt("type", 0);
		friend.setArguments(b1);
		// Lets a child page start the profile activity through this fragment's activity.
		friend.setLianxirenFragment(this);
		attention = new LianxirenCommentFragment();
		Bundle b2 = new Bundle();
		b2.putInt("type", 1);
		attention.setArguments(b2);
		attention.setLianxirenFragment(this);
		fans = new LianxirenCommentFragment();
		Bundle b3 = new Bundle();
		b3.putInt("type", 2);
		fans.setArguments(b3);
		fans.setLianxirenFragment(this);
		// Must run before the adapter is built, so the adapter receives all three pages in
		// position order.
		addFragment();
		// getChildFragmentManager nests the pages inside this fragment instead of the activity.
		fragmentPagerAdapter = new FragmentViewPagerAdapter(
				getChildFragmentManager(), customViewPager, fragments);
		customViewPager.setScrollable(true);
		customViewPager.setAdapter(fragmentPagerAdapter);
		// false switches the page without a smooth scroll; changecolor(0) then makes the tabs
		// match.
		customViewPager.setCurrentItem(0, false);
		changecolor(0);
		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Recolours the tabs, then asks the selected page to reload from page 1.
				changecolor(position);
				switch (position) {
				case 0:
					friend.isupdate();
					break;
				case 1:
					attention.isupdate();
					break;
				case 2:
					fans.isupdate();
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		loadTitleBar(view);
		// Number of earlier creations of this screen. The overlay is inflated only when it is 0:
		// the first time, 0 is read and 1 stored; the next time, 1 is read, nothing is shown and 2
		// is stored.
		final int count = getYinDaoCount();
		if (count == 0) {
			ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub);
			stub.inflate();
			View view2 = view.findViewById(R.id.ll_container);
			view2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the overlay hides it for the rest of this view's life.
					v.setVisibility(View.GONE);
				}
			});
		}
		// The count goes up on every creation, not only when the overlay is shown.
		setYinDaoCount(count + 1);
		return view;
	}

	void findview(View view) {
		customViewPager = (CustomViewPager) view.findViewById(R.id.vp_main);
		friend_bnt = (Button) view.findViewById(R.id.friend_bnt);
		attention_bnt = (Button) view.findViewById(R.id.attention_bnt);
		fans_bnt = (Button) view.findViewById(R.id.fans_bnt);
		chacha = (ImageView) view.findViewById(R.id.chacha);
		guanggao = (ImageView) view.findViewById(R.id.guanggao);
		fans_bnt = (Button) view.findViewById(R.id.fans_bnt);
		temp1 = view.findViewById(R.id.view_temp_1);
		temp2 = view.findViewById(R.id.view_temp_2);
		temp3 = view.findViewById(R.id.view_temp_3);
		colorGold = getResources().getColor(R.color.gold);
		colorLiwoBg = getResources().getColor(R.color.color_888888);
		temp1.setBackgroundColor(colorGold);
		// A colour value of 0 is fully transparent, so the unselected underlines disappear.
		temp2.setBackgroundColor(0);
		temp3.setBackgroundColor(0);
		friend_bnt.setTextColor(Color.BLACK);
		attention_bnt.setTextColor(colorLiwoBg);
		fans_bnt.setTextColor(colorLiwoBg);
		friend_bnt.setOnClickListener(this);
		chacha.setOnClickListener(this);
		guanggao.setOnClickListener(this);
		attention_bnt.setOnClickListener(this);
		fans_bnt.setOnClickListener(this);
		ll_guanggao = (RelativeLayout) view.findViewById(R.id.ll_guanggao);
	}

	protected void loadTitleBar(View view) {
		findTitleBar(R.id.view_titleber, view);
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.finish();
			}
		});
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.finish();
			}
		});
		titleBar.setImageButtonText("找好友");
		// The red point set here is later shown or hidden by showFindFriendRed and
		// hideFindFriendRed.
		titleBar.setRightImage(R.drawable.little_red_point);
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						FindFriendsActivity.class);
				baseActivity.startActivity(intent);
			}
		});
		titleBar.setTitleText("联系人");
	}

	public void showFindFriendRed() {
		// Needs loadTitleBar to have run, since titleBar is assigned there by findTitleBar.
		titleBar.showRightImage();
	}

	public void hideFindFriendRed() {
		titleBar.hideRightImage();
	}

	/**
	 * 添加Fragment到List中
	 */
	private void addFragment() {
		fragments.add(friend);
		fragments.add(attention);
		fragments.add(fans);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_bnt:
			customViewPager.setCurrentItem(0, false);
			changecolor(0);
			break;
		case R.id.fans_bnt:
			customViewPager.setCurrentItem(2, false);
			changecolor(2);
			break;
		case R.id.attention_bnt:
			customViewPager.setCurrentItem(1, false);
			changecolor(1);
			break;
		case R.id.guanggao:
			// The banner image opens the guide dialog and then hides the banner; the close image
			// only hides it.
			showyindao();
			ll_guanggao.setVisibility(View.GONE);
			break;
		case R.id.chacha:
			ll_guanggao.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab gets black text and a gold underline; the others get grey text and a
	 * transparent underline. Positions outside 0 to 2 change nothing.
	 */
	void changecolor(int position) {
		switch (position) {
		case 0:
			friend_bnt.setTextColor(Color.BLACK);
			attention_bnt.setTextColor(colorLiwoBg);
			fans_bnt.setTextColor(colorLiwoBg);
			temp1.setBackgroundColor(colorGold);
			temp2.setBackgroundColor(0);
			temp3.setBackgroundColor(0);
			break;
		case 1:
			friend_bnt.setTextColor(colorLiwoBg);
			attention_bnt.setTextColor(Color.BLACK);
			fans_bnt.setTextColor(colorLiwoBg);
			temp2.setBackgroundColor(colorGold);
			temp1.setBackgroundColor(0);
			temp3.setBackgroundColor(0);
			break;
		case 2:
			friend_bnt.setTextColor(colorLiwoBg);
			attention_bnt.setTextColor(colorLiwoBg);
			fans_bnt.setTextColor(Color.BLACK);
			temp3.setBackgroundColor(colorGold);
			temp2.setBackgroundColor(0);
			temp1.setBackgroundColor(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Implemented by each page; isupdate reloads that page from its first page of results.
	 */
	interface onupdate {

		void isupdate();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 2552 reloads all three pages; any other request code is ignored.
		case 2552:
			friend.isupdate();
			fans.isupdate();
			attention.isupdate();
			break;
		default:
			break;
		}
	}

	void showyindao() {
		YinDaoDialog yind = new YinDaoDialog(baseActivity, BaseApplication
				.getInstance().getUserAccount());
		yind.show(getFragmentManager(), null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获得引导页已显示的次数
	 */
	public int getYinDaoCount() {
		SharedPreferences sharedPreferences = baseActivity
				.getSharedPreferences("findFriend", Context.MODE_PRIVATE);
		// Returns 0 when nothing has been saved yet, which makes onCreateView show the guide.
		return sharedPreferences.getInt("count", 0);
	}

	/**
	 * 保存引导页已显示的次数
	 */
	public void setYinDaoCount(int count) {
		SharedPreferences sharedPreferences = baseActivity
				.getSharedPreferences("findFriend", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("count", count);
		// commit writes synchronously, so the next getYinDaoCount call reads the new value.
		editor.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		friend_bnt = null;
		attention_bnt = null;
		fans_bnt = null;
		ll_guanggao = null;
		chacha = null;
		guanggao = null;
		if (fragments != null && fragments.size() > 0) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					// Calls each page's onDestroyView directly, which cancels its fetch and
					// releases its list and views before the page list is cleared.
					fragment.onDestroyView();
				}
			}
			fragments.clear();
			fragments = null;
		}
		if (customViewPager != null) {
			// Detaches the page views from the pager before the reference is dropped.
			customViewPager.removeAllViews();
			customViewPager = null;
		}
	}

}
