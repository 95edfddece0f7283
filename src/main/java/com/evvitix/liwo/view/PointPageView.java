/*
 * Draws a page indicator as a row of equal bars, lineHeight pixels tall, across the screen width
 * from BaseApplication rather than the view's measured width. setPageSize and setPageIndex derive
 * how many bars exist and which one is highlighted, grouping mStep pages per bar, and invalidate
 * so the view repaints. draw lets the base class paint first and then lays the bars on top.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvitix.liwo.BaseApplication;

public class PointPageView extends View {

	private int mDisplaySize;
	private int mDisplayIndex;
	private int mPageSize;
	private int mPageIndex;

	private int mPointSize;
	private int mSelectPointSize;
	private int mPointSpan;
	private int mStep;
	private Paint def_paint;
	private Paint select_Paint;
	private int pitch_Color;
	private int def_Color;
	private int width = 0;

	int lineHeight = 4;

	public PointPageView(Context context) {
		super(context, null);
		init();
	}

	// 添加设置默认颜色与pitch颜色 方法
	public PointPageView(Context context, int defultColor, int selectColor) {
		super(context, null);
		init(defultColor, selectColor);
	}

	public PointPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPointSize = 3;
		mSelectPointSize = mPointSize;
		mPointSpan = mPointSize * 3;
		mStep = 1;

		def_paint = new Paint();
		def_paint.setAntiAlias(true);
		def_paint.setColor(Color.BLACK);

		select_Paint = new Paint();
		select_Paint.setAntiAlias(true);
		select_Paint.setColor(Color.WHITE);

		width = BaseApplication.getInstance().getScreenWidth();
	}

	private void init(int defultColor, int selectColor) {
		mPointSize = 3;
		mSelectPointSize = mPointSize;
		mPointSpan = mPointSize * 3;
		mStep = 1;

		def_paint = new Paint();
		def_paint.setAntiAlias(true);
		def_paint.setColor(defultColor);

		select_Paint = new Paint();
		select_Paint.setAntiAlias(true);
		select_Paint.setColor(selectColor);

		width = BaseApplication.getInstance().getScreenWidth();
	}

	// 获取选中的颜色
	public int getPitchColor() {
		return select_Paint.getColor();
	}

	// 获取默认颜色
	public int getDefColor() {
		return def_paint.getColor();
	}

	public void setPageSize(int pageSize) {
		mPageSize = Math.max(pageSize, 0);
		// The bar count is the page count divided by the step, rounded up: 5 pages with step 2
		// give 3 bars. A negative size is clamped to 0, and then nothing is drawn.
		mDisplaySize = (int) Math.ceil(mPageSize / (double) mStep);
		invalidate();
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageIndex(int pageIndex) {
		// The index is clamped into 0..pageSize - 1, so setPageSize must come first; with no pages
		// the clamp yields -1. Index 3 with step 2 highlights bar 1.
		mPageIndex = Math.min(Math.max(pageIndex, 0), mPageSize - 1);
		mDisplayIndex = (int) Math.floor(mPageIndex / (double) mStep);

		invalidate();
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	// 提供外部设置默认颜色的 方法。
	public void setColor(int color) {
		// The color setters do not invalidate, so a change shows only on the next redraw.
		def_paint.setColor(color);
	}

	// 提供外部设置选中的颜色 方法。
	public void setSelect_Color(int color) {
		select_Paint.setColor(color);
	}

	public void setPointSize(int size) {
		mPointSize = size;
	}

	public void setSelectPointSize(int size) {
		mSelectPointSize = size;
	}

	public void setPointSpan(int span) {
		mPointSpan = span;
	}

	/**
	 * The step is read only by setPageSize and setPageIndex, so a new step takes effect only after
	 * those are called again.
	 */
	public void setStep(int step) {
		mStep = step;
	}

	public int getStep() {
		return mStep;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawAllPoint(canvas);
	}

	private void drawAllPoint(Canvas canvas) {
		// 没有页面时不绘制，避免除以零
		if (mDisplaySize <= 0)
			return;
		canvas.save();
		// Each bar is width / mDisplaySize pixels, using integer division. A 1080 screen with 3
		// bars gives 0-360, 360-720 and 720-1080, while 1000 with 3 bars ends at 999. Only the bar
		// at mDisplayIndex uses the selected paint.
		int one = width / mDisplaySize;
		int startX = one;
		int lastX = 0;
		for (int i = 0; i < mDisplaySize; i++) {
			if (i != 0)
				startX += one;
			if (i == 0 && mDisplayIndex == i) {
				canvas.drawRect(0, 0, startX, lineHeight, select_Paint);
				lastX = startX;
			} else {
				if (i == mDisplayIndex) {
					canvas.drawRect(lastX, 0, startX, lineHeight, select_Paint);
				} else {
					canvas.drawRect(lastX, 0, startX, lineHeight, def_paint);
				}
				lastX = startX;
			}

		}

		canvas.restore();
	}
}
