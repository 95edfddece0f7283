/*
 * Extends ViewPager so that touch interception can be switched off for all instances by one static
 * flag; DynamicAdsView_10015 clears the flag when an ad image gets a touch-down.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FuViewPager extends ViewPager {

	@SuppressWarnings("unused")
	private static final String TAG = "FuViewPager";

	public FuViewPager(Context context) {
		super(context);
	}

	public FuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean canScroll;
	private GestureDetector mGestureDetector;

	private void init() {
		mGestureDetector = new GestureDetector(new YScrollDetector());
		mGestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is false, the pager never steals a gesture, so child views receive the
		// whole touch sequence.
		if (willIntercept) {
			return super.onInterceptTouchEvent(ev);
		}else {
			return false;
		}
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}
	
	/**
	 * Static, so setTouchIntercept affects every FuViewPager at once, and the flag starts out
	 * true.
	 */
	private static boolean willIntercept = true;
	/**
	 * 控制是否拦截事件分发
	 * @param value
	 */
	public static void setTouchIntercept(boolean value) {
		willIntercept = value;
	}
}
