/*
 * Vertical pager that stacks its children in a column, each one view-sized, and moves between them
 * by changing scrollY. Once a drag passes the touch slop, onInterceptTouchEvent claims the touch.
 * onTouchEvent follows it live, then settles on release by fling velocity or by the nearest page,
 * and the Scroller animates that settle through computeScroll. mCurScreen, isBeingDragged and the
 * Scroller are shared by these paths; onLayout only pins the scroll to mCurScreen when no
 * animation or drag is running.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 竖直方向分页的容器：每个子视图占满一屏，上下拖动或调用 setToScreen2/setToScreen3 切换。
 * 页码从1开始，每次停到某一页时通过 PageListener 报告。
 */
public class DefinedScrollView extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, matching the 1000 ms units used when the velocity is
	 * computed.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	/** 当前屏，从0开始 */
	private int mCurScreen = 0;

	/**
	 * Finger travel needed before a gesture counts as a drag, so taps still reach the children.
	 */
	private int mTouchSlop;

	/**
	 * Y of the previous event, shared by both touch hooks, so each move scrolls by the change
	 * since the last event.
	 */
	private float mLastMotionY;

	/** 是否正在拖动 */
	private boolean isBeingDragged = false;

	private PageListener pageListener;

	public DefinedScrollView(Context context) {
		super(context);
		init(context);
	}

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DefinedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * 滑到第 page 页（向下翻，例如登录页滑到注册页）
	 */
	public void setToScreen2(int page) {
		// Both page methods turn the 1-based page into a 0-based screen and behave the same; the
		// scroll direction follows only from the current position.
		snapToScreen(page - 1);
	}

	/**
	 * 滑回第 page 页（向上翻，例如注册页回到登录页）
	 */
	public void setToScreen3(int page) {
		snapToScreen(page - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 每个子视图都按整屏大小测量
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int childTop = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no slot, so the visible pages stack without gaps.
			if (child.getVisibility() != View.GONE) {
				child.layout(0, childTop, width, childTop + height);
				childTop += height;
			}
		}
		// 大小变化或首次布局时保持停在当前屏
		if (mScroller.isFinished() && !isBeingDragged) {
			scrollTo(0, mCurScreen * height);
		}
	}

	/**
	 * 停到离当前位置最近的一屏
	 */
	private void snapToDestination() {
		int screenHeight = getHeight();
		// Before the first layout the height is 0; returning here avoids dividing by zero.
		if (screenHeight == 0) {
			return;
		}
		// Rounds to the nearest page: with height 1000, scrollY 1400 gives (1400 + 500) / 1000 =
		// 1, and scrollY 1600 gives 2.
		int destScreen = (getScrollY() + screenHeight / 2) / screenHeight;
		snapToScreen(destScreen);
	}

	/**
	 * 滑到指定屏（从0开始）
	 */
	private void snapToScreen(int whichScreen) {
		// Clamps to a valid screen: with 3 children, -1 becomes 0 and 5 becomes 2; with none, min
		// gives -1 and max brings it back to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getHeight() - getScrollY();
		if (delta != 0) {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			// The duration is twice the distance in milliseconds, so 1000px takes 2000 ms.
			mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);
		}
		// mCurScreen and the listener are updated even when delta is 0, so snapping to the page
		// already shown still reports it.
		mCurScreen = whichScreen;
		invalidate();
		if (pageListener != null) {
			pageListener.page(mCurScreen + 1);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps asking for frames until the Scroller reports that the animation is done.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// 动画还没停时按下就接管触摸
			isBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && Math.abs(y - mLastMotionY) > mTouchSlop) {
				isBeingDragged = true;
				// Resetting the reference when the slop is crossed stops the first drag step from
				// jumping by the slop distance.
				mLastMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		default:
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			isBeingDragged = true;
			// A finger moving up gives a positive delta, which scrolls toward later pages.
			int deltaY = (int) (mLastMotionY - y);
			mLastMotionY = y;
			// 不拖出第一屏和最后一屏
			int maxScrollY = Math.max(0, (getChildCount() - 1) * getHeight());
			int newScrollY = getScrollY() + deltaY;
			if (newScrollY < 0) {
				newScrollY = 0;
			} else if (newScrollY > maxScrollY) {
				newScrollY = maxScrollY;
			}
			scrollTo(0, newScrollY);
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			isBeingDragged = false;
			// A fling moves exactly one page from mCurScreen, not from the scroll position; slower
			// releases settle on the nearest page.
			if (velocityY > SNAP_VELOCITY && mCurScreen > 0) {
				// 快速下拉，回到上一屏
				snapToScreen(mCurScreen - 1);
			} else if (velocityY < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				// 快速上推，到下一屏
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			snapToDestination();
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		default:
			break;
		}
		// Always consuming the event keeps the rest of the gesture coming here.
		return true;
	}

	/**
	 * 停到某一页时回调，page 从1开始
	 */
	public interface PageListener {
		/**
		 * Called from snapToScreen with the 1-based page when the settle starts, not when it ends.
		 */
		void page(int page);
	}
}
