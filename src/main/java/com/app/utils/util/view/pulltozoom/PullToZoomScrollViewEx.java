/*
 * Makes a ScrollView whose header, the first child of its first child when that child is a
 * ViewGroup, grows while the user drags down from the top, and springs back on release. startY
 * holds where the current drag is measured from, and zooming records that a scale was applied, so
 * that ACTION_UP or ACTION_CANCEL knows to animate back. Each scroll offset is also passed to the
 * optional listener.
 */
package com.app.utils.util.view.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉放大头部的 ScrollView：滚到顶部后继续下拉，内容的第一个子控件（头部）随手指放大，松手后回弹；
 * 滚动时回调 PullToZoomListener
 */
public class PullToZoomScrollViewEx extends ScrollView {
	/**
	 * Upper limit on the header's scale, reached once the pull equals the header's height.
	 */
	private static final float MAX_ZOOM = 1.5f;
	private PullToZoomListener scrollListener;
	/**
	 * -1 means no starting point is recorded for the current drag.
	 */
	private float startY = -1;
	private boolean zooming;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(PullToZoomListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(t);
		}
	}

	/**
	 * Returns null when there is no child, the child is not a ViewGroup, or it is empty;
	 * onTouchEvent then behaves as a plain ScrollView.
	 */
	private View getZoomView() {
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return null;
		}
		ViewGroup content = (ViewGroup) getChildAt(0);
		return content.getChildCount() > 0 ? content.getChildAt(0) : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View zoomView = getZoomView();
		if (zoomView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					// A drag that began while scrolled down has no start point, so the pull is
					// measured from where it reached the top.
					if (startY < 0) {
						startY = ev.getY();
					}
					float pull = ev.getY() - startY;
					if (pull > 0 && zoomView.getHeight() > 0) {
						zooming = true;
						// Half the pull, relative to the header's height: height 400 and pull 200
						// give 1 + 200/2/400 = 1.25; a pull of 1000 gives 2.25, capped to 1.5.
						float scale = Math.min(MAX_ZOOM, 1f + pull / 2f / zoomView.getHeight());
						// Pivot at the top centre, so the header keeps its top edge and grows down
						// and evenly to both sides.
						zoomView.setPivotY(0);
						zoomView.setPivotX(zoomView.getWidth() / 2f);
						zoomView.setScaleX(scale);
						zoomView.setScaleY(scale);
						// Consuming the move keeps the ScrollView from handling it as well.
						return true;
					}
				} else {
					// Once scrolled away from the top, the next zoom measures from a fresh start
					// point.
					startY = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (zooming) {
					zooming = false;
					// Scales back to 1 over 200 ms, and consumes the release.
					zoomView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
