/*
 * Holds the drag logic shared by child views. Subclasses supply where a drag starts, how to store
 * a new position and what a plain tap does, while onTouch decides between drag and tap and clamps
 * the position to the parent.
 */
package com.evvitix.liwo.nice.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 在父View里拖动子View：移动超过touchSlop才算拖动，位置不超出父View；没有拖动时当作点击
 */
abstract class DragTouchListener implements View.OnTouchListener
{
	private final ViewGroup parent;
	private final int touchSlop;
	private float downX, downY;
	private int startX, startY;
	private boolean moved;

	DragTouchListener(ViewGroup parent)
	{
		this.parent = parent;
		touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
	}

	/** 开始拖动时v的左边 */
	abstract int startX(View v);

	/** 开始拖动时v的上边 */
	abstract int startY(View v);

	/** 把v拖到(x, y)，已限制在父View里 */
	abstract void moveTo(View v, int x, int y);

	/** 没有拖动就抬起 */
	abstract void tap(View v);

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the deltas correct even while the view moves under the
			// finger.
			downX = event.getRawX();
			downY = event.getRawY();
			startX = startX(v);
			startY = startY(v);
			moved = false;
			// Stops an enclosing container from intercepting the rest of this gesture.
			parent.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
		{
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// Once the slop is passed, moved stays true for the rest of the gesture, so later
			// small moves still drag.
			if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)
			{
				break;
			}
			moved = true;
			// Start plus finger delta, clamped to 0..parent size minus view size: parent 1000,
			// view 200, start 700 and dx 250 give min(950, 800) = 800.
			int x = Math.max(0, Math.min((int) (startX + dx), parent.getWidth() - v.getWidth()));
			int y = Math.max(0, Math.min((int) (startY + dy), parent.getHeight() - v.getHeight()));
			moveTo(v, x, y);
		}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
			{
				tap(v);
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
