/*
 * Turns a finger path over the grid into a string of node numbers and reports it. onTouchEvent
 * adds each node the finger enters to selectedList, onDraw joins their centres and draws a
 * trailing line to the finger, and on lift finishGesture builds the string, calls back according
 * to the mode and schedules clearScreenAndDrawList. From the lift until that clear runs,
 * isDrawEnable blocks new gestures.
 */
package com.evvitix.liwo.screenpwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvitix.liwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的画线层：在九宫格上按手指经过的点连线。松手时得到由点编号（1-9）组成的密码串：
 * 没有已存密码（设置模式）时通过 getPwd 报告；有已存密码（校验模式）时比较后报告成功或失败。
 */
public class Drawl extends View {

	/** 松手后连线保留的时间，之后清除 */
	private static final long CLEAR_DELAY = 600;

	/** 九个点 */
	private List<GesturePoint> list;

	/** 已连上的点，按连接顺序 */
	private List<GesturePoint> selectedList = new ArrayList<GesturePoint>();

	/** 已存的密码，null 或空串为设置模式 */
	private String passWord;

	private GestureCallBack callBack;

	private Paint paint;

	/**
	 * Kept so the paint can be reset after a failed check turns it red.
	 */
	private int lineColor;

	/** 手指当前位置 */
	private float moveX, moveY;

	/** 手指是否按着 */
	private boolean isTouching = false;

	/** 松手后到清除前不接受新的手势 */
	private boolean isDrawEnable = true;

	public Drawl(Context context, List<GesturePoint> list, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.list = list;
		this.passWord = passWord;
		this.callBack = callBack;
		lineColor = context.getResources().getColor(R.color.liwo_bg);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 5);
		paint.setColor(lineColor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a finished gesture is still shown, touches are consumed instead of starting a new
		// gesture.
		if (!isDrawEnable) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			moveX = x;
			moveY = y;
			addPointAt(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = x;
			moveY = y;
			addPointAt(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			isTouching = false;
			// A lift that never reached a node reports nothing and only redraws.
			if (selectedList.size() > 0) {
				finishGesture();
			} else {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			// A cancelled gesture is dropped at once, with no callback.
			clearScreenAndDrawList();
			break;
		default:
			break;
		}
		return true;
	}

	/** 手指落在某个还没连上的点上就把它连上 */
	private void addPointAt(float x, float y) {
		for (GesturePoint p : list) {
			// Node areas do not overlap, so the first hit decides, and a node already in the path
			// is not added twice.
			if (p.isPointIn(x, y)) {
				if (!selectedList.contains(p)) {
					selectedList.add(p);
					p.setHighlighted(true);
				}
				return;
			}
		}
	}

	/** 松手：得到密码串，按模式回调，稍后清除连线 */
	private void finishGesture() {
		StringBuilder sb = new StringBuilder();
		for (GesturePoint p : selectedList) {
			// Digits follow the order of connection; for example, 1 then 5 then 9 gives "159".
			sb.append(p.getNum());
		}
		String pwd = sb.toString();
		// Drawing stays off until the delayed clear turns it back on.
		isDrawEnable = false;
		// The comparison is exact on the whole string, so the same nodes in a different order
		// fail.
		if (passWord == null || passWord.equals("")) {
			// 设置模式
			invalidate();
			callBack.getPwd(pwd);
		} else if (passWord.equals(pwd)) {
			invalidate();
			callBack.checkedSuccess();
		} else {
			// 校验失败：连线变红
			paint.setColor(Color.RED);
			invalidate();
			callBack.checkedFail();
		}
		// The path stays on screen for CLEAR_DELAY milliseconds, then the clear runs on the UI
		// thread.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				clearScreenAndDrawList();
			}
		}, CLEAR_DELAY);
	}

	/** 清除连线和高亮，恢复可画 */
	private void clearScreenAndDrawList() {
		for (GesturePoint p : selectedList) {
			p.setHighlighted(false);
		}
		selectedList.clear();
		// Restores the normal line colour after a red failure.
		paint.setColor(lineColor);
		isDrawEnable = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		GesturePoint last = null;
		for (GesturePoint p : selectedList) {
			if (last != null) {
				canvas.drawLine(last.getCenterX(), last.getCenterY(), p.getCenterX(), p.getCenterY(), paint);
			}
			last = p;
		}
		// 最后一个点到手指的线
		if (isTouching && last != null) {
			// The trailing line follows the finger only while it is down, so it disappears on
			// lift.
			canvas.drawLine(last.getCenterX(), last.getCenterY(), moveX, moveY, paint);
		}
	}

	/**
	 * 九宫格上的一个点：所在区域、编号（1-9）和显示它的图片
	 */
	public static class GesturePoint {
		private int leftX, rightX, topY, bottomY;
		private int num;
		private ImageView image;

		public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
			this.leftX = leftX;
			this.rightX = rightX;
			this.topY = topY;
			this.bottomY = bottomY;
			this.image = image;
			this.num = num;
		}

		public boolean isPointIn(float x, float y) {
			// The bounds are half-open, so a point exactly on the right or bottom edge counts as
			// outside.
			return x >= leftX && x < rightX && y >= topY && y < bottomY;
		}

		public int getCenterX() {
			// Integer midpoint; for example, 60..300 gives 180.
			return (leftX + rightX) / 2;
		}

		public int getCenterY() {
			return (topY + bottomY) / 2;
		}

		public int getNum() {
			return num;
		}

		public void setHighlighted(boolean highlighted) {
			// Swaps the node's image; the list holds the same ImageView the grid shows.
			image.setImageResource(highlighted ? R.drawable.gesture_node_highlighted
					: R.drawable.gesture_node_normal);
		}
	}

	/**
	 * 手势结果回调
	 */
	public interface GestureCallBack {
		/** 设置模式：报告画出的密码串（点编号组成） */
		void getPwd(String pwd);

		/** 校验模式：与已存密码一致 */
		void checkedSuccess();

		/** 校验模式：与已存密码不一致 */
		void checkedFail();
	}
}
