/*
 * ViewPager with a flag; when the flag is cleared, both touch hooks return false, so drags are
 * neither taken from children nor handled here, while children still get their touches.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off per instance; setCurrentItem still works when it
 * is off.
 */
public class CustomViewPager extends ViewPager {

	/** 是否可以左右滑动 */
	private boolean isScrollable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否可以滑动
	 */
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			// Returning false without calling super means no drag can start or continue on this
			// pager.
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
