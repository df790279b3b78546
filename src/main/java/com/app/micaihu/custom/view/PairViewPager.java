/*
 * ViewPager that decides, per gesture, whether its parent may intercept touches. It blocks the
 * parent on down, keeps blocking while horizontal travel is at least vertical travel, and releases
 * on up or cancel.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放在列表头部的轮播 ViewPager：横向拖动时不让父布局（列表、下拉刷新）抢走事件
 */
public class PairViewPager extends ViewPager {
	private float downX;
	private float downY;

	public PairViewPager(Context context) {
		super(context);
	}

	public PairViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// Distances are measured from the down point, not the last move. dx 30 with dy 10
				// keeps the pager in control; dx 10 with dy 30 lets the parent take the vertical
				// scroll.
				getParent().requestDisallowInterceptTouchEvent(dx >= dy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
