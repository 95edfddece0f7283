/*
 * Pages a fixed list of ready-made Views in a ViewPager. Each position's View is added when the
 * pager asks for it and removed when its page is destroyed, and the View itself serves as the page
 * key. Returning POSITION_NONE makes the pager rebuild its pages after notifyDataSetChanged.
 */
package com.evvitix.liwo.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class CommonAwesomePagerAdapter extends PagerAdapter {
	private List<View> mListViews;

	public CommonAwesomePagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(View collection, int position, Object arg2) {
		((ViewPager) collection).removeView(mListViews.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	/**
	 * 返回POSITION_NONE，以便动态刷新view
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;

	}

	@Override
	public Object instantiateItem(View collection, int position) {
		((ViewPager) collection).addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so the pages are never rebuilt from saved state.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

}
