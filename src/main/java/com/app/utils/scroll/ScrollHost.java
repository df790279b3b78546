/*
 * Declares reading a list's scroll offset and applying a header offset.
 */
package com.app.utils.scroll;

import android.widget.ListView;

/**
 * 带可滚动头部的页面：列表页签按它的头部偏移对齐
 */
public interface ScrollHost {
    int getListScrollY(ListView listView);

    void updateHeaderScroll(int scrollY);
}
