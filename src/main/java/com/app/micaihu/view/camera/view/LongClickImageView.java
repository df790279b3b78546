/*
 * Image button that repeats clicks while it is held. ACTION_DOWN schedules repeatClick after the
 * long-press timeout. From then on repeatClick clicks and reschedules itself every intervalTime
 * milliseconds until ACTION_UP or ACTION_CANCEL removes it. A quick tap never reaches repeatClick
 * and is left to the superclass.
 */
package com.app.micaihu.view.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 按住不放时按固定间隔重复触发点击的按钮
 */
public class LongClickImageView extends ImageView {
    private long intervalTime = 100;
    private boolean repeating;

    /**
     * With the default 100 ms, holding one second past the long-press timeout gives about 11
     * clicks: one at the timeout and ten more. The interval is read on each run, so a change takes
     * effect on the next repeat.
     */
    private final Runnable repeatClick = new Runnable() {
        @Override
        public void run() {
            repeating = true;
            performClick();
            postDelayed(this, intervalTime);
        }
    };

    public LongClickImageView(Context context) {
        super(context);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重复点击的间隔（毫秒）
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                repeating = false;
                postDelayed(repeatClick, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(repeatClick);
                // Returning before super stops the superclass from firing one more click on
                // release.
                if (repeating) {
                    // 长按期间已经触发过点击，抬起时不再额外点击
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
