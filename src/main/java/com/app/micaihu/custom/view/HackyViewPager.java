/*
 * Wraps ViewPager so that an IllegalArgumentException thrown by either touch handler of the
 * superclass is caught and the event is reported as not handled. A multi-finger gesture on a
 * zoomable page then loses that one event instead of crashing the app.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager：页面内有可缩放、可拖动的图片时，多指手势会让 ViewPager 抛出
 * IllegalArgumentException (pointerIndex out of range)，这里吞掉该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take over the gesture, so the child, such
            // as the zoomable image, keeps receiving it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failed event is reported as unconsumed; only this event's paging is lost.
            return false;
        }
    }
}
