/*
 * Serves each fragment's root View as a ViewPager page. Each fragment is tagged with its class's
 * simple name, so two fragments of the same class share a tag. The View is both what gets added to
 * the pager and the key that isViewFromObject compares by identity.
 */
package com.evvitix.liwo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：每个 Fragment 第一次显示时才加入 FragmentManager（不放进容器），
 * 再把它的 View 加到 ViewPager。翻走的页面只移除 View，Fragment 一直保留，回来时不重建。
 * 页面切换的监听由调用方自己设置。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

	private List<Fragment> fragments;

	private FragmentManager fragmentManager;

	/** 使用本适配器的 ViewPager */
	@SuppressWarnings("unused")
	private ViewPager viewPager;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 只移除 View，Fragment 留在 FragmentManager 中
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		// isAdded keeps a fragment from being added a second time when its page comes back into
		// range.
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			// 立即执行，使 onCreateView 已调用、getView 可用
			fragmentManager.executePendingTransactions();
		}
		// getParent() is null when destroyItem removed the View or it was never placed, and the
		// check keeps addView from being handed a View that already has a parent, which ViewGroup
		// rejects.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		// The View is returned, not the fragment, so that isViewFromObject's identity test
		// matches.
		return fragment.getView();
	}
}
