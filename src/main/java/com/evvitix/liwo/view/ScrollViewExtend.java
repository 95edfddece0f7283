/*
 * A ScrollView that reports each vertical finger movement to a listener and leaves mostly
 * horizontal drags to its children. onTouchEvent tracks the last y and sends a direction and a
 * delta through doResult. onInterceptTouchEvent sums horizontal and vertical travel since the last
 * down to decide whether to intercept. Both then fall back to normal ScrollView handling.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {

    private static final String TAG = "ScrollViewExtend";

    public static final int GESTURE_UP = 0;
    public static final int GESTURE_DOWN = 1;

    private float eventY1;

    private OnGestureResult onGestureResult;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureResult(OnGestureResult onGestureResult) {
        this.onGestureResult = onGestureResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.eventY1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventY2 = ev.getY();
                // A finger moving up gives GESTURE_UP with a negative delta, and an unchanged y
                // counts as GESTURE_DOWN with 0. Moving from y 500 to 480 sends GESTURE_UP with
                // -20.
                if (this.eventY1 > eventY2) {
                    this.doResult(ScrollViewExtend.GESTURE_UP, eventY2 - this.eventY1);
                } else {
                    this.doResult(ScrollViewExtend.GESTURE_DOWN, eventY2 - this.eventY1);
                }
                // Saving the new y makes each report the step since the previous move rather than
                // since the down.
                eventY1 = eventY2;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion still adds up. Moves of (10,
                // 3) then (5, 8) give 15 against 11, so the ScrollView does not intercept.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // 横向滑动为主时不拦截，交给子控件处理
                if (xDistance > yDistance) {
                    return false;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    public void doResult(int result, float topy) {
        // With no listener set, the gesture is dropped.
        if (this.onGestureResult != null) this.onGestureResult.onGestureResult(result, topy);
    }

    public interface OnGestureResult {
        public void onGestureResult(int result, float topy);
    }
}
