/*
 * Image view that runs a rotation animation, loaded from resources in either constructor;
 * startAnim starts it and stopAnim clears it.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evvitix.liwo.R;

/**
 * 列表底部的加载图标：startAnim 开始旋转，stopAnim 停止。图片由调用方设置。
 */
public class CommLoadIndicatorView extends ImageView {

	/**
	 * Loaded once and reused, so each startAnim call restarts the same animation.
	 */
	private Animation animation;

	public CommLoadIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public CommLoadIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
	}

	/** 开始旋转 */
	public void startAnim() {
		startAnimation(animation);
	}

	/** 停止旋转 */
	public void stopAnim() {
		clearAnimation();
	}
}
