/*
 * Abstract activity listing items in a SwipeMenuListView placed inside BaseActivity's content
 * container. A LoadView is the empty view, and a footer row acts as both load-more button and
 * status line. onCreate inflates the layout, wires the views, runs initExtra, then calls
 * loadData(true); subclasses implement loadData using page. Another page is requested when the
 * footer is clicked, or when scrolling settles at the bottom with a new row count.
 * showStateMessage reports on the LoadView while items is empty and on the footer otherwise.
 */
package com.app.micaihu.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.utils.swipemenulistview.SwipeMenuListView;
import com.app.widget.LoadView;

import java.util.List;

public abstract class BaseSwipeListActivity<T> extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    protected List<T> items;
    protected BaseListAdapter<T> adapter;
    protected SwipeMenuListView listView;
    protected TextView notifyText;
    protected LoadView loadView;
    private View footerView;
    /** 加载中 */
    public final int stateLoading = 0;
    /** 空状态 */
    public final int stateEmpty = 1;
    /** 加载失败 */
    public final int stateError = 2;
    /** 加载更多 */
    public final int stateNoMore = 3;
    /** 无网络*/
    public final int stateNoNetwork = 4;
    /**
     * page is the page number subclasses should fetch. isAtBottom is written by onScroll and read
     * in onScrollStateChanged. lastLoadCount keeps scroll paging from asking twice at the same row
     * count.
     */
    protected int page = 1;
    /* 滚动监听 */
    boolean isAtBottom = false;
    /* 上次触发加载更多时的条目数 */
    private int lastLoadCount = 0;
    /**
     * Footer text shown for lists shorter than ten items when no message is given.
     */
    protected String loadMoreText = "点击或上拉加载更多";

    private void findViews() {
        listView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView);
        loadView = (LoadView) findViewById(R.id.ld_loadview);
        notifyText = (TextView)findViewById(R.id.tv_notify);
        loadView.setErrorPageClickListener(this);
        footerView = getLayoutInflater().inflate(R.layout.layout_swipemenu_footer, null);
        footerView.setOnClickListener(this);
        // The footer is added before initViews gives subclasses a chance to set an adapter, an
        // order older ListView versions require.
        listView.addFooterView(footerView);
        listView.setEmptyView(loadView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // initViews runs last, so subclasses see every view already found and wired.
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footerview:
                loadNextPage();
                break;
            case R.id.error_page:
                // A retry resets both counters, so paging and the bottom-of-list check start from
                // scratch.
                page = 1;
                lastLoadCount = 0;
                loadData(true);
                break;
        }

    }

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the container created in super.onCreate. With useBaseLayout false, the page
        // would toast and go back instead.
        addContentLayout(R.layout.activity_base_swipemenulist);
        findViews();
        initExtra();
        loadData(true);
    }

    protected void initExtra(){

    }

    protected void loadNextPage(){
        // page is incremented before loadData, so the subclass fetches the next page, for example
        // 2 after 1.
        page++;
        loadData(false);
    }

    /**
     * 加载数据
     */
    protected abstract void loadData(boolean isRefresh);

    protected void updateFooter(boolean isShowBar,String msg){
        // With fewer than ten items and no message, the footer shows loadMoreText. For example, 7
        // items and msg "" show that text. With ten or more items and an empty msg, nothing
        // changes. In both branches the progress bar is hidden only when isShowBar is false; only
        // the message branch shows it again.
        if(items != null && items.size()<10 && listView != null && TextUtils.isEmpty(msg)){
            TextView tv = (TextView)footerView.findViewById(R.id.loading_text);
            if(tv != null){
                tv.setText(loadMoreText);
            }
            View v = footerView.findViewById(R.id.loading_progress);
            if(v != null && !isShowBar){
                v.setVisibility(View.GONE);
            }
        }else if(!TextUtils.isEmpty(msg)){
            TextView tv = (TextView)footerView.findViewById(R.id.loading_text);
            if(tv != null){
                tv.setText(msg);
            }
            View v = footerView.findViewById(R.id.loading_progress);
            if(v != null && !isShowBar){
                v.setVisibility(View.GONE);
            }else if(v != null && isShowBar){
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showLoadingMessage(String text) {
        if (loadView != null) {
            loadView.showErrorWithMessage(text);
        }
    }

    protected void showErrorMessage(int state, int resId, String... title) {

        switch (state)
        {
            // Only stateNoNetwork does anything here, and only while the list is empty.
            case stateNoNetwork:
                // 空状态
                if (items == null || items.size() == 0) {
                    loadView.showEmptyDetail(resId,title);
                }
                break;
        }

    }

    protected void showStateMessage(int state,String errorText){
        switch (state)
        {
            case stateLoading:
                if (items == null || items.size() == 0) {
                    loadView.showErrorWithMessage(errorText);
                }
                else{
                    updateFooter(false,errorText);
                }
                break;
            case stateEmpty:
                if (items == null || items.size() == 0) {
                    loadView.showErrorWithMessage(errorText);
                }else if(footerView != null){
                    updateFooter(false,errorText);
                }
                break;
            case stateError:
                if (items == null || items.size() == 0) {
                    loadView.showLoading(errorText);
                }
                // Unlike the other states, stateError also updates the footer when the list is
                // empty.
                updateFooter(true,errorText);
                break;
            case stateNoMore:
                if (items == null || items.size() == 0) {
                    loadView.hide();
                }
                else{
                    updateFooter(false,errorText);
                }
                break;
            case stateNoNetwork:
                break;
        }
    }

    protected void scrollToTop(){
        if(listView == null ) return;
        listView.setSelection(0);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断是否滚动到底部
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
            isAtBottom = true;
        } else {
            isAtBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isAtBottom && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            // Clearing the flag makes each settle at the bottom trigger at most one check.
            isAtBottom = false;
            int count = view.getCount();
            // The count includes the footer. If a page added no rows, the count stays the same and
            // scrolling will not request again. For example, 21 rows (20 items plus the footer)
            // load page 2; if page 2 adds nothing, the count stays 21. It stays that way until the
            // count changes or a retry resets lastLoadCount.
            if (count != lastLoadCount) {
                lastLoadCount = count;
                loadNextPage();
            }
        }
    }
}
