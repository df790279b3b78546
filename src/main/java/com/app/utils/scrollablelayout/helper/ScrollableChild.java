/*
 * Declares one method returning the View a child page scrolls.
 */
package com.app.utils.scrollablelayout.helper;

import android.view.View;

/**
 * ScrollableLayout 中可滚动的子页面，提供真正滚动的列表View
 */
public interface ScrollableChild {

    View getListView();
}
