/*
 * Draws a switch from three bitmaps that setImageResource supplies, sized to the on background.
 * Touches are ignored until images are set or while the view is disabled. On a touch, DOWN records
 * the start; a move beyond touchSlop turns it into a drag that onDraw follows through currentX. UP
 * settles the state, and CANCEL drops the drag without changing it.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：背景图加一个可左右拖动的滑块。点一下切换状态，拖动则按松手位置决定开或关。
 * 只有用户操作改变了状态时才回调监听器，setSwitchState 不回调。
 */
public class SlipSwitchView extends View {

	/** 开、关两种背景和滑块 */
	private Bitmap switchOnBg, switchOffBg, slipBtn;

	/** 当前状态 */
	private boolean isSwitchOn = false;

	/** 是否正在拖动滑块 */
	private boolean isSlipping = false;

	/**
	 * View-local x coordinates: downX is fixed on ACTION_DOWN, and currentX follows the finger and
	 * centres the slider while dragging.
	 */
	private float downX, currentX;

	/**
	 * The distance the finger must move from downX before a touch counts as a drag rather than a
	 * tap.
	 */
	private int touchSlop;

	private Paint paint = new Paint();

	private OnSwitchListener onSwitchListener;

	public SlipSwitchView(Context context) {
		super(context);
		init(context);
	}

	public SlipSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlipSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setAntiAlias(true);
	}

	/**
	 * 设置开关背景和滑块图片
	 * 
	 * @param switchOnBg 开状态背景
	 * @param switchOffBg 关状态背景
	 * @param slipBtn 滑块
	 */
	public void setImageResource(int switchOnBg, int switchOffBg, int slipBtn) {
		this.switchOnBg = BitmapFactory.decodeResource(getResources(), switchOnBg);
		this.switchOffBg = BitmapFactory.decodeResource(getResources(), switchOffBg);
		this.slipBtn = BitmapFactory.decodeResource(getResources(), slipBtn);
		// The measured size depends on switchOnBg, so a new layout is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置开关状态，不回调监听器。
	 * The Weibo callbacks in SinaBundle call this off the UI thread, hence postInvalidate.
	 */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		postInvalidate();
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switchOnBg == null) {
			// Until images are set, the view measures like a plain View; afterwards the specs are
			// ignored, so a 100x40 background always gives 100x40.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// 大小取背景图的大小
		setMeasuredDimension(switchOnBg.getWidth(), switchOnBg.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (switchOnBg == null || switchOffBg == null || slipBtn == null) {
			return;
		}
		int bgWidth = switchOnBg.getWidth();
		int btnWidth = slipBtn.getWidth();
		float left;
		if (isSlipping) {
			// 拖动中：背景按滑块所在的半边画，滑块中心跟着手指
			if (currentX >= bgWidth / 2) {
				canvas.drawBitmap(switchOnBg, 0, 0, paint);
			} else {
				canvas.drawBitmap(switchOffBg, 0, 0, paint);
			}
			// Centres the slider on the finger: currentX 70 with a 40-wide slider gives left 50.
			left = currentX - btnWidth / 2;
		} else {
			if (isSwitchOn) {
				canvas.drawBitmap(switchOnBg, 0, 0, paint);
				left = bgWidth - btnWidth;
			} else {
				canvas.drawBitmap(switchOffBg, 0, 0, paint);
				left = 0;
			}
		}
		// 滑块不超出背景
		if (left < 0) {
			// With a 100-wide background and a 40-wide slider, left stays in 0..60; a finger at 95
			// gives 75, which becomes 60.
			left = 0;
		} else if (left > bgWidth - btnWidth) {
			left = bgWidth - btnWidth;
		}
		// Centres the slider vertically; a slider taller than the background gets a negative top.
		float top = (switchOnBg.getHeight() - slipBtn.getHeight()) / 2f;
		canvas.drawBitmap(slipBtn, left, top, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (switchOnBg == null || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			currentX = downX;
			// Stops a parent such as a scroll view from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			if (!isSlipping && Math.abs(currentX - downX) > touchSlop) {
				// Once set, it stays set until ACTION_UP or ACTION_CANCEL; a finger that stays
				// within the slop counts as a tap.
				isSlipping = true;
			}
			if (isSlipping) {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Compared after the update, so a drag released on the side it started from fires no
			// callback.
			boolean previousState = isSwitchOn;
			if (isSlipping) {
				// 拖动：松手时在哪半边就是哪个状态
				isSwitchOn = event.getX() >= switchOnBg.getWidth() / 2;
			} else {
				// 点击：切换
				isSwitchOn = !isSwitchOn;
			}
			isSlipping = false;
			invalidate();
			if (onSwitchListener != null && previousState != isSwitchOn) {
				onSwitchListener.onSwitched(this, isSwitchOn);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag redraws the slider at the stored state, and the listener is not
			// called.
			isSlipping = false;
			invalidate();
			break;
		default:
			break;
		}
		// Consuming every event, DOWN included, is what delivers the MOVE and UP events to this
		// view.
		return true;
	}

	/**
	 * 开关状态被用户改变时回调
	 */
	public interface OnSwitchListener {
		void onSwitched(View v, boolean isSwitchOn);
	}
}
