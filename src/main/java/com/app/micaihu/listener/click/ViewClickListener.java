/*
 * Drops any tap that comes less than 500 ms after the last tap that was handled, and passes the
 * others to onViewClick.
 */
package com.app.micaihu.listener.click;

import android.view.View;

/**
 * 点击监听：忽略 500ms 内的连续点击，只把第一次交给 onViewClick
 */
public abstract class ViewClickListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 500L;
	private long lastClickTime;

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// Dropped taps do not reset the timer: taps at 0, 300 and 600 ms call onViewClick at 0 and
		// 600.
		if (now - lastClickTime < MIN_INTERVAL) {
			return;
		}
		lastClickTime = now;
		onViewClick(v);
	}

	public abstract void onViewClick(View v);
}
