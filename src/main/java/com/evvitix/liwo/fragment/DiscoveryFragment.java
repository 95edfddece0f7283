package com.evvitix.liwo.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.AllLikeActivity;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.FindFriendsActivity;
import com.evvitix.liwo.activity.LianxirenActivity;
import com.evvitix.liwo.activity.TimeFlowMainActivity;
import com.evvitix.liwo.view.CommonTitleBar;

/**
 * 发现页
 * 
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private LinearLayout ll_discovery_alllike;
	private LinearLayout ll_discovery_timeflow;
	private LinearLayout ll_discovery_findfriend;
	private LinearLayout ll_discovery_friend;
	private ImageView iv_alllike_red;
	private ImageView iv_timeflow_red;
	private ImageView iv_findfriend_red;
	private Drawable drNext;

	private CommonTitleBar titleBar;
	private BaseActivity baseActivity;
	private ImageView iv_alllike_image;
	private ImageView iv_timeflow_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Keeps the first activity reference across view recreation; it is never cleared here.
		if(baseActivity==null){
			baseActivity = (BaseActivity) getActivity();
		}
		// The inflated view is cached and returned again on later calls. Because it may still be
		// attached to an earlier container, re-adding it can fail if the old parent still holds
		// it.
		if(view==null){
			view = inflater.inflate(R.layout.discovery, container, false);
		}
		// Views are looked up again on every call, so the fields always point into the cached
		// view.
		loadTitleBar(view);
		drNext = getResources().getDrawable(R.drawable.icon_next5);
		iv_alllike_image = (ImageView) view
				.findViewById(R.id.tv_discovery_alllike_image);
		iv_timeflow_image = (ImageView) view
				.findViewById(R.id.tv_discovery_timeflow_image);
		iv_alllike_red = (ImageView) view
				.findViewById(R.id.tv_discovery_alllike_red);
		iv_timeflow_red = (ImageView) view
				.findViewById(R.id.tv_discovery_timeflow_red);
		iv_findfriend_red = (ImageView) view
				.findViewById(R.id.tv_discovery_findfriend_red);
		// The find-friends dot starts hidden until refreshRedView sees unread phone or Sina
		// counts.
		iv_findfriend_red.setVisibility(View.GONE);
		ll_discovery_alllike = (LinearLayout) view
				.findViewById(R.id.ll_discovery_alllike);
		ll_discovery_timeflow = (LinearLayout) view
				.findViewById(R.id.ll_discovery_timeflow);
		ll_discovery_findfriend = (LinearLayout) view
				.findViewById(R.id.ll_discovery_findfriend);
		ll_discovery_friend = (LinearLayout) view
				.findViewById(R.id.ll_discovery_friend);
		ll_discovery_alllike.setOnClickListener(this);
		ll_discovery_timeflow.setOnClickListener(this);
		ll_discovery_findfriend.setOnClickListener(this);
		ll_discovery_friend.setOnClickListener(this);
		return view;
	}

	/**
	 * 更新小红点显示
	 */
	public void refreshRedView() {
		int phoneRead = BaseApplication.getInstance().getPhoneNoRead();
		int sinaRead = BaseApplication.getInstance().getSinaNoRead();
		String loveDynamicImgUrl = BaseApplication.getInstance()
				.getLoveDynamicImgUrl();
		int loveDynamicLoveCount = BaseApplication.getInstance()
				.getLoveDynamicLoveCount();
		String shareDynamicImgUrl = BaseApplication.getInstance()
				.getShareDynamicImgUrl();
		int shareDynamicLoveCount = BaseApplication.getInstance()
				.getShareDynamicLoveCount();
		// The dot shows when the combined unread count from both sources is above zero; for
		// example 0 + 2 shows it.
		if (phoneRead + sinaRead > 0) {
			if (iv_findfriend_red != null) {
				iv_findfriend_red.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_findfriend_red != null) {
				iv_findfriend_red.setVisibility(View.GONE);
			}
		}
		// The thumbnail and dot appear only when the like count is positive; otherwise both are
		// hidden and the URL is ignored.
		if (loveDynamicLoveCount > 0) {
			if (iv_alllike_image != null) {
				baseActivity.getImageLoader().displayImage(loveDynamicImgUrl,
						iv_alllike_image,  baseActivity.getOptions());
				iv_alllike_image.setVisibility(View.VISIBLE);
			}
			if (iv_alllike_red != null) {
				iv_alllike_red.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_alllike_image != null) {
				iv_alllike_image.setVisibility(View.GONE);
			}
			if (iv_alllike_red != null) {
				iv_alllike_red.setVisibility(View.GONE);
			}
		}
		if (shareDynamicLoveCount > 0) {
			if (iv_timeflow_red != null) {
				iv_timeflow_red.setVisibility(View.VISIBLE);
			}
			if (iv_timeflow_image != null) {
				iv_timeflow_image.setVisibility(View.VISIBLE);
				baseActivity.getImageLoader().displayImage(shareDynamicImgUrl,
						iv_timeflow_image, baseActivity.getOptions());
			}
		} else {
			if (iv_timeflow_image != null) {
				iv_timeflow_image.setVisibility(View.GONE);
			}
			if (iv_timeflow_red != null) {
				iv_timeflow_red.setVisibility(View.GONE);
			}
		}
	}

	private void loadTitleBar(View view) {
		titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
		titleBar.setTitleText("发现");
		titleBar.hideImageButton();
		titleBar.hideBackButton();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ll_discovery_alllike:
				intent = new Intent(baseActivity, AllLikeActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_discovery_timeflow:
				intent = new Intent(baseActivity, TimeFlowMainActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_discovery_findfriend:
				intent = new Intent(baseActivity, FindFriendsActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_discovery_friend:
				intent = new Intent(baseActivity, LianxirenActivity.class);
				startActivity(intent);
				break;
		}
	}
}
