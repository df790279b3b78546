package com.app.utils.util.view.pulltozoom;

/**
 * PullToZoomScrollViewEx 的滚动回调
 */
public interface PullToZoomListener {
	/**
	 * @param y 当前纵向滚动距离
	 */
	void onScroll(int y);
}
