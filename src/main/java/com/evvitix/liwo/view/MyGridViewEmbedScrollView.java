/*
 * Measures a GridView at the full height of all its rows, so an enclosing ScrollView does the
 * scrolling.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView里的GridView：按全部行的高度测量，不再自己滚动。
 */
public class MyGridViewEmbedScrollView extends GridView {

	public MyGridViewEmbedScrollView(Context context) {
		super(context);
	}

	public MyGridViewEmbedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridViewEmbedScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView measure every row
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Width passes through unchanged; shifting right by 2 keeps the size inside the 30 bits a
		// MeasureSpec leaves beside its mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
