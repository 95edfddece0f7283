/*
 * Serves as a base LinearLayout for ad banner views and holds one click callback, mInterface,
 * which subclasses read when they build their ad views.
 */
package com.evvitix.liwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DynamicAdsView extends LinearLayout {
	
	public DynamicAdsView(Context context) {
		super(context);
	}
	
	public DynamicAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public DynamicAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Null until setAdvertisementOnclik is called; a subclass that checks it while building views
	 * wires only callbacks set before that point.
	 */
	protected AdvertisementOnclik mInterface;
	
	public interface AdvertisementOnclik {
		/**
		 * Receives the clicked ad view.
		 */
		public abstract void setAdvertisement(View view);
	}
	
	public void setAdvertisementOnclik(AdvertisementOnclik mInterface) {
		this.mInterface = mInterface;
	}

}
