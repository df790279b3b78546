/*
 * Sets up a PullToRefreshListView so that pulling down from the top refreshes, while reaching the
 * last visible item starts a load-more on its own, and fills the header and footer labels from
 * string resources. A second helper renders an HTML string into a TextView.
 */
package com.app.micaihu.utils;

import android.text.Html;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.utils.pulltorefresh.ILoadingLayout;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshListView;

/**
 * PullToRefresh 配置助手
 * 封装下拉刷新和滚动到底部加载的通用配置
 */
public class PullRefreshHelper {

    /**
     * 设置 PullToRefreshListView 的通用配置
     * 包含：下拉刷新、滚动到底部加载更多、提示文字
     * 
     * @param listView PullToRefreshListView 实例
     */
    public static void setupPullToRefresh(final PullToRefreshListView listView) {
        // 设置下拉刷新模式
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        // 设置滚动到底部监听，触发加载更多
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            // Runs when the last list item scrolls into view, standing in for a pull-up gesture
            // that the start-only mode does not offer.
            @Override
            public void onLastItemVisible() {
                // A refresh already running blocks load-more, so the two never overlap.
                if (listView.isRefreshing()) {
                    return;
                } else {
                    // The pull-up callback of the registered OnRefreshListener2 is called
                    // directly, and only when such a listener is set.
                    if (listView.getOnRefreshListener2() != null) {
                        // 调用加载更多回调
                        listView.getOnRefreshListener2().onPullUpToRefresh(listView);
                    }
                    // startLoadMore runs even when no listener was registered.
                    listView.startLoadMore();
                }
            }
        });
        
        // 设置下拉刷新提示文字
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(AppApplication.getInstance().getString(R.string.pulltorefresh_down));
        headerLayout.setRefreshingLabel(AppApplication.getInstance().getString(R.string.pulltorefresh_loading));
        headerLayout.setReleaseLabel(AppApplication.getInstance().getString(R.string.pulltorefresh_ready));
        
        // 设置上拉加载提示文字
        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(AppApplication.getInstance().getString(R.string.pulltorefresh_up));
        footerLayout.setRefreshingLabel(AppApplication.getInstance().getString(R.string.pulltorefresh_loading_up));
        // The footer's release label reuses the same ready text as the header.
        footerLayout.setReleaseLabel(AppApplication.getInstance().getString(R.string.pulltorefresh_ready));
        
        // 设置最后更新标签为空
        headerLayout.setLastUpdatedLabel("");
    }
    
    /**
     * 设置 TextView 的 HTML 格式文本
     * 
     * @param textView TextView 实例
     * @param htmlContent HTML内容string
     */
    public static void setHtmlText(TextView textView, String htmlContent) {
        textView.setText(Html.fromHtml(htmlContent));
    }
}
