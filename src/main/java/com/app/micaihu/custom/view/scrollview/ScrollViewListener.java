/*
 * Callback for scroll offset changes of a HorizontalScrollViewWithListener.
 */
package com.app.micaihu.custom.view.scrollview;

/**
 * 横向滚动监听
 */
public interface ScrollViewListener {

    void onScrollChanged(HorizontalScrollViewWithListener horizontalScrollView, int x, int y, int oldx, int oldy);
}
