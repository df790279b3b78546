/*
 * RelativeLayout that takes over a single-finger gesture once it is clearly vertical, then reports
 * its travel to a listener instead of to its children. onInterceptTouchEvent records the down
 * point and claims the gesture. onTouchEvent then sends per-move steps plus the total from the
 * down point, and sends the total again on release. Without a listener nothing is intercepted.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 拦截竖直方向的拖动（图集上下拖动关闭），把拖动距离交给监听者
 */
public class VerticalRelativeLayout extends RelativeLayout {

    public interface OnTouchMoveListener {
        /**
         * @param dy            本次移动的距离
         * @param movedDistance 按下后累计移动的距离
         */
        void onDragMove(int dy, int movedDistance);

        /** 松手时累计移动的距离 */
        void onDragRelease(int movedDistance);
    }

    private OnTouchMoveListener listener;
    private final int touchSlop;
    /**
     * lastY is the y of the previous reported move and gives the per-step distance; downY is the
     * base for totals.
     */
    private float downX, downY, lastY;
    private boolean dragging;

    public VerticalRelativeLayout(Context context) {
        this(context, null);
    }

    public VerticalRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchMoveListener(OnTouchMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Claims the gesture when vertical travel passes the touch slop and exceeds twice
                // the horizontal travel, in either direction. With slop 8, dx 5 and dy 12
                // intercepts; dx 7 and dy 12 does not.
                if (ev.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2 && listener != null) {
                    dragging = true;
                    // Steps start from here, so the first reported step leaves out the distance
                    // covered before the claim.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach this view without a claimed drag get the default handling.
        if (!dragging || listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (ev.getY() - lastY);
                lastY = ev.getY();
                // The total is taken from downY each time. It is signed (negative upwards) and is
                // not affected by the int truncation of each step.
                listener.onDragMove(dy, (int) (ev.getY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                listener.onDragRelease((int) (ev.getY() - downY));
                break;
            default:
                break;
        }
        return true;
    }
}
