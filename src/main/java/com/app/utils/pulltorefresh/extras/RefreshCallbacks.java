/*
 * Holds a callback interface for a pull-to-refresh ListView that adds a search-entry click to the
 * pull-down and pull-up callbacks.
 */
package com.app.utils.pulltorefresh.extras;

import android.view.View;
import android.widget.ListView;

import com.app.utils.pulltorefresh.PullToRefreshBase;

/**
 * 带搜索入口的下拉刷新列表的回调
 */
public final class RefreshCallbacks {

    private RefreshCallbacks() {
    }

    /** 下拉刷新、上拉加载，以及列表头部搜索入口的点击 */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);

        void onSearchClick(View view);
    }
}
