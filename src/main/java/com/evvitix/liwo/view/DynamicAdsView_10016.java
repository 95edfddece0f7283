/*
 * Builds a square variant of the ad carousel. It always passes layout dynamic__ads_10016 and a
 * null scaleType (which becomes CENTER_CROP), ignores both arguments, then resizes the pager to
 * width by width.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvitix.liwo.R;

// 第二版型广告轮播
public class DynamicAdsView_10016 extends DynamicAdsView_10015 {

	Context context;
	/**
	 * @param context
	 * @param layoutId 未使用，固定为 R.layout.dynamic__ads_10016
	 * @param scaleType 未使用
	 */
	public DynamicAdsView_10016(Context context, int layoutId,ImageView.ScaleType scaleType) {
		super(context,R.layout.dynamic__ads_10016, null);
		this.context = context;
		init(context);
		init2();
	}
	private void init2() {
		// The private init2 here runs after the superclass version and overrides its sizes; a
		// width of 1080 gives a 1080x1080 pager in a 1080x1084 view.
		Img_viewPager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth));
		setLayoutParams(new LayoutParams(screenWidth, screenWidth+4));
	}

}
