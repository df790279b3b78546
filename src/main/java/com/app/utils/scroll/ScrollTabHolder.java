/*
 * Contract between tab pages and their host. Three callbacks report scrolling from a ScrollView, a
 * RecyclerView or a list, along with the page index. adjustHeaderPosition sends the shared
 * header's visible height and full height back down to a page.
 */
package com.app.utils.scroll;

import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollTabHolder {

    void onScrollViewScrolled(ScrollView listView,
                              int x, int y, int oldX, int oldY, int position);

    void onRecyclerViewScrolled(RecyclerView view, int dx, int dy, int scrollY, int position);

    void onListViewScrolled(AbsListView view,
                            int firstVisibleItem, int visibleItemCount,
                            int totalItemCount, int currentPos);
    /**
     * @param scrollHeight
     *            通过:scroll - headerHeight 可以得到滑动的总高度
     * @param headerHeight
     *            顶部的高度
     */
    void adjustHeaderPosition(int scrollHeight, int headerHeight);

}
