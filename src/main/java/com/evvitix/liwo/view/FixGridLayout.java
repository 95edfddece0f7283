/*
 * Lays out children left to right and wraps to a new row once the running width passes the
 * available width. onMeasure and onLayout repeat the same arithmetic so that the measured height
 * matches the placement. In onMeasure every child is cast to Button.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvitix.liwo.BaseApplication;

public class FixGridLayout extends ViewGroup {

	/**
	 * Static and rewritten by initMargin, so all instances share the current value.
	 */
	private static int VIEW_HEIGHT_MARGIN = 18; // 按钮之间垂直间隔
	private static final int VIEW_MARGIN = 6; // 按钮水平margin (left+right)
	
	private int jiange = 8;
	
	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public FixGridLayout(Context context) {
		super(context);
	}
	
	private void initMargin(){
		int screenWidth = BaseApplication.getInstance().getScreenWidth();
		// Widths from 301 to 499 give 10 and widths from 701 to 799 give 18; any other width keeps
		// the last value set.
		if (300 < screenWidth && screenWidth < 500) {
			VIEW_HEIGHT_MARGIN = 10;
		} else if (700 < screenWidth && screenWidth < 800) {
			VIEW_HEIGHT_MARGIN = 18;
		}
	}

	/*
	 * 负责设置子控件的测量模式和大小根据所有子控件设置自己的宽和高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		initMargin();
		
		int maxTotleWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		int childCount = getChildCount();
		int totleWidth = 0;
		int totleHeight = 0;
		int line = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			((Button)child).setGravity(Gravity.CENTER_VERTICAL + Gravity.CENTER_HORIZONTAL);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Measure the child.
			child.measure(0, 0);// 让每个子view测量自己的高宽
			// 获得测量宽度---------实际宽度
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			// Each slot takes the child width plus 6 plus 8, so a 100 px child uses 114 px.
			totleWidth += (childWidth + VIEW_MARGIN + jiange);
			// Row height comes from the current child, so rows assume children of equal height;
			// the total is (line+1)*(margin+height).
			totleHeight = (VIEW_HEIGHT_MARGIN + childHeight) * line
					+ (VIEW_HEIGHT_MARGIN + childHeight);
			// With a width of 300 and children 100 px wide, the running sums are 114 and 228, then
			// 342, which is over 300, so the third child starts row 1 at 114.
			if (totleWidth > maxTotleWidth) {
				totleWidth = (childWidth + VIEW_MARGIN + jiange);
				line++;
				totleHeight = (VIEW_HEIGHT_MARGIN + childHeight) * line
						+ (VIEW_HEIGHT_MARGIN + childHeight);
			}

		}
		// Width is always the full spec size, with 10 px added below the last row.
		setMeasuredDimension(maxTotleWidth, totleHeight+10);

	}

	/*
	 * 该方法是从ViewGroup继承而来，必须重写
	 * 
	 * 为子控件布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		initMargin();
		int childCount = getChildCount();
		int maxWidth = r - l;

		int totleWidth = 0;
		int totleHeight = 0;
		int line = 0;

		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			totleWidth += (childWidth + VIEW_MARGIN + jiange);
			totleHeight = (VIEW_HEIGHT_MARGIN + childHeight) * line
					+ (VIEW_HEIGHT_MARGIN + childHeight);
			if (totleWidth > maxWidth) {
				totleWidth = (childWidth + VIEW_MARGIN + jiange);
				line++;
				totleHeight = (VIEW_HEIGHT_MARGIN + childHeight) * line
						+ (VIEW_HEIGHT_MARGIN + childHeight);
			}

			// The child's right edge sits at the running width and its bottom at the row total, so
			// for a 100x40 first child with margin 18 it is laid out at (14, 18, 114, 58).
			child.layout(totleWidth - childWidth, totleHeight
					- childHeight, totleWidth, totleHeight);
		}
	}

}
