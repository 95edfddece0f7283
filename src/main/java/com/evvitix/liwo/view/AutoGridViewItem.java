/*
 * Frame layout that always measures square: it takes the width the parent allows, then measures
 * itself and its children with that width as an exact height.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形的格子：高度总是等于宽度，用于头像九宫格。
 */
public class AutoGridViewItem extends FrameLayout {

	public AutoGridViewItem(Context context) {
		super(context);
	}

	public AutoGridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoGridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先按父容器给的宽度定下宽，再用同一宽度作为高度测量子视图
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		// The EXACTLY specs make super set the final size to width by width, replacing the
		// provisional height: a 120px-wide cell ends 120 by 120.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
