/*
 * Draws a row of page-indicator dots, one per group of mStep pages, with the dot for the current
 * group painted in the selected color and size. setPageSize and setPageIndex turn page numbers
 * into a dot count and a highlighted dot and then ask for a redraw. draw paints the dots on top of
 * the normal view content, using either fixed black and white defaults or the colors from the
 * two-color constructor.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvitix.liwo.BaseApplication;

public class PointPageView2 extends View {
	private int def_Color;
	private int pitch_Color;

	int lineHeight = 4;
	private int width = 0;
	// / <summary>
	// / slider的总页数
	// / </summary>
	private int mPageSize;

	// / <summary>
	// / slider的当前页标
	// / </summary>
	private int mPageIndex;

	// / <summary>
	// / 默认的画点
	// / </summary>
	private Paint def_paint;

	// / <summary>
	// / 当前页的画点
	// / </summary>
	private Paint select_Paint;

	// / <summary>
	// / 要画的点的大小
	// / </summary>
	private int mPointSize;

	// 选取的点大小
	private int mSelectPointSize;

	// / <summary>
	// / 点和点之间的距离
	// / </summary>
	private int mPointSpan;

	// / <summary>
	// / 步长，即点的个数以总点数的count/mStep来确定
	// / </summary>
	private int mStep;

	/**
	 * mDisplaySize is the number of dots drawn and mDisplayIndex is the dot that is highlighted.
	 * Both are derived only in setPageSize and setPageIndex, so setStep must be called before
	 * those two to take effect.
	 */
	private int mDisplaySize;
	private int mDisplayIndex;

	public PointPageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only this constructor stores the colors that getDefColor and getPitchColor return. The other
	 * constructors leave both at 0, and setColor and setSelect_Color change only the paints.
	 */
	public PointPageView2(Context context, int def_Color, int pitch_Color) {
		super(context, null);
		this.init(def_Color, pitch_Color);
	}

	private void init() {
		mPointSize = 3;
		mSelectPointSize = mPointSize;
		mPointSpan = mPointSize * 3;
		mStep = 1;
		def_paint = new Paint();
		def_paint.setAntiAlias(true);
		def_paint.setColor(0xff000000);
		select_Paint = new Paint();
		select_Paint.setAntiAlias(true);
		select_Paint.setColor(0xffffffff);
		width = BaseApplication.getInstance().getScreenWidth();
	}

	private void init(int def_Color, int pitch_Color) {
		mPointSize = 3;
		mSelectPointSize = mPointSize;
		mPointSpan = mPointSize * 3;
		mStep = 1;
		def_paint = new Paint();
		def_paint.setAntiAlias(true);
		this.def_Color = def_Color;
		this.pitch_Color = pitch_Color;
		def_paint.setColor(def_Color);
		select_Paint = new Paint();
		select_Paint.setAntiAlias(true);
		select_Paint.setColor(pitch_Color);
		width = BaseApplication.getInstance().getScreenWidth();
	}

	public int getPitchColor() {
		return pitch_Color;
	}

	public int getDefColor() {
		return def_Color;
	}

	public PointPageView2(Context context) {
		super(context, null);
		init();
	}

	public void setPageSize(int pageSize) {
		mPageSize = Math.max(pageSize, 0);
		// Ceiling division gives the last partial group its own dot: 7 pages with step 2 give
		// ceil(3.5) = 4 dots.
		mDisplaySize = (int) Math.ceil((double) mPageSize / (double) mStep);
		invalidate();
	}

	public int getPageSize() {
		return mPageSize;
	}

	// / <summary>
	// / 重绘Slider的pageindex
	// / </summary>
	// / <param name="pageIndex"></param>
	public void setPageIndex(int pageIndex) {
		// Clamped to 0..mPageSize-1, so with a page size of 0 the index becomes -1 and no dot
		// matches it. With 7 pages and step 2, index 5 gives floor(2.5) = 2, which highlights the
		// third dot.
		mPageIndex = Math.min(Math.max(pageIndex, 0), mPageSize - 1);
		mDisplayIndex = (int) Math.floor((double) mPageIndex / (double) mStep);
		invalidate();
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	// 设置默认点的颜色
	public void setColor(int color) {
		def_paint.setColor(color);
	}

	// 设置选中色
	public void setSelect_Color(int color) {
		select_Paint.setColor(color);
	}

	/**
	 * The size and span setters do not invalidate, so new values appear only on the next redraw.
	 */
	public void setPointSize(int pointSize) {
		mPointSize = pointSize;
	}

	public void setSelectPointSize(int pointSize) {
		mSelectPointSize = pointSize;
	}

	// 设置点跟点的间距
	public void setPointSpan(int pointSpan) {
		mPointSpan = pointSpan;
	}

	public void setStep(int step) {
		mStep = step;
	}

	public int getStep() {
		return mStep;
	}

	public void draw(Canvas canvas) {

		super.draw(canvas);

		drawAllPoint(canvas);

	}

	/**
	 * 画点
	 * 
	 * @param canvas
	 */
	private void drawAllPoint(Canvas canvas) {
		canvas.save();

		int pointSpan = this.mPointSpan;
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();
		int pointSize = this.mPointSize;
		// With the defaults (size 3, span 9) and 4 pages this is (3 + 9) * 4 = 48, so in a
		// 100-pixel-wide view the first center is at x = 26. beginY is the vertical middle.
		int pointWidth = (pointSize + pointSpan) * mPageSize;
		int beginX = (viewWidth - pointWidth) / 2;
		int beginY = viewHeight / 2;

		for (int index = 0; index < mDisplaySize; index++) {
			if (index == mDisplayIndex) {
				select_Paint.setAlpha(255);
				pointSize = mSelectPointSize;
				canvas.drawCircle(beginX, beginY, pointSize, select_Paint);
			} else {
				def_paint.setAlpha(255);
				pointSize = mPointSize;
				canvas.drawCircle(beginX, beginY, pointSize, def_paint);
			}
			// Advances by the current dot's radius twice plus the span, so a larger selected dot
			// pushes the dots after it further right. With the defaults each step is 15 pixels.
			beginX += pointSize + pointSize + pointSpan;
		}

		canvas.restore();
	}
}
