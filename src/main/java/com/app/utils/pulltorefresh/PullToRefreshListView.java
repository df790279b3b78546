/*
 * Supplies a ListView as the refreshable content and answers the base container's top and bottom
 * checks from the list's first and last visible children. The list's own scroll listener is taken
 * here to detect a stop at the end of the list, and callers' scroll listeners are forwarded
 * through it instead of replacing it.
 */
package com.app.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Gets the same attributes as the container, so attributes from the layout apply to the
        // list too.
        ListView listView = new ListView(context, attrs);
        // 布局里的 id 留给外层容器
        listView.setId(android.R.id.list);
        // 列表的第一个头部是刷新头所在的位置（不可点），列表项的位置从 1 开始
        listView.addHeaderView(new FrameLayout(context), null, false);
        // Installed once; the listener fields are read at event time, so they can be set at any
        // point after construction.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling comes to rest with the end reached, not on every
                // scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && onLastItemVisibleListener != null && isReadyForPullEnd()) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        return listView;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter or no rows always allows pulling, since there is nothing to
        // scroll.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // 刷新头所在的头部没有高度，列表到顶时第一个可见的也可能是位置 1
        View first = list.getChildAt(0);
        // The child's top must also not sit above the top padding, otherwise a partly scrolled row
        // at position 0 or 1 would still count as the top.
        return list.getFirstVisiblePosition() <= 1 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // With nothing to scroll to, the end callback never fires for an empty list.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last adapter position must be on screen and its bottom must lie inside the padded
        // area, e.g. with a count of 20, position 19 must be fully visible.
        return list.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * 列表为空时显示的 View（显示/隐藏由列表控制）
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    /**
     * 列表滚动回调（与到底回调同时生效）
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored for forwarding rather than set on the list, which would replace the end
        // detection.
        onScrollListener = listener;
    }

    /**
     * 滚动到底（最后一项可见）并停下时回调
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }
}
