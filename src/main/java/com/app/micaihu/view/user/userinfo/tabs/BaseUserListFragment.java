/*
 * Base for a paged list tab: onCreateView inflates a ListView with a LoadView for the empty state
 * and a single ListFooterView, and the fragment listens for scrolls and error-page taps. Reaching
 * the end of the list while idle with data present, or tapping the footer's error page, calls
 * loadNextPage, which bumps page and calls the subclass's requestData(false). Tapping the
 * full-page error view calls requestData(true) instead. Subclasses drive the UI with showLoading
 * before a request and showState after it, and the shared isLoading flag keeps a second page
 * request from starting while one is running.
 */
package com.app.micaihu.view.user.userinfo.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseFragment;
import com.app.micaihu.custom.view.ListFooterView;
import com.app.utils.scrollablelayout.helper.ScrollableChild;
import com.app.widget.LoadView;

import java.util.ArrayList;

public abstract class  BaseUserListFragment<T> extends BaseFragment implements ScrollableChild, AbsListView.OnScrollListener, View.OnClickListener {

    protected ArrayList<T> dataList;
    protected ListView listView;
    protected LoadView loadView;
    protected ListFooterView footerView;
    protected boolean isLoading;
    protected View rootView;
    /**
     * Starts at 1, and loadNextPage increments it before requesting, so the first next-page
     * request asks for page 2.
     */
    protected int page = 1;


    @Override
    public View getListView() {
        return listView;
    }

    @Override
    public void onClick(View v) {

        if (v == null)
            return;

        switch (v.getId()) {
            case R.id.load_error_page:
                loadNextPage();
                break;
            case R.id.error_page:
                if (isLoading)
                    return;
                requestData(true);
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_fragment, container, false);
        listView = rootView.findViewById(R.id.listview);


        listView.setOnScrollListener(this);

        loadView = rootView.findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);

        // The null check means the footer is built, wired to this click listener and added only
        // the first time onCreateView runs for this instance.
        if (footerView == null) {
            footerView = new ListFooterView(getActivity());
            footerView.setErrorPageOnClickListener(this);
            listView.addFooterView(footerView);
        }

        return rootView;
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row, so this fires only once the footer is reached; e.g. 20
        // items plus the footer give a count of 21, and last visible position 20 triggers paging.
        if ((AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) && view.getLastVisiblePosition() >= view.getCount() - 1) {
            // An empty list is not paged here, because the first page goes through
            // requestData(true) and the LoadView.
            if(dataList!=null&&!dataList.isEmpty()){
                loadNextPage();
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void loadNextPage() {
        if (isLoading)
            return;
        page++;
        requestData(false);
    }



    public abstract void requestData(boolean isClear);

    /**
     * State 1 shows content, 2 shows the no-more text and 3 shows the empty text; every state
     * clears isLoading, but only when a footer exists.
     */
    public void showState(int state, String msg) {
        if (footerView != null) {
            switch (state) {
                case 1:
                    footerView.showContent();
                    break;
                case 2:
                    footerView.showNoMore(msg);
                    break;
                case 3:
                    footerView.showEmpty(msg);
                    break;
            }
            isLoading = false;
        }
    }


    public void showLoading(String message) {
        if ((footerView == null) || (loadView == null))
            return;
        if (dataList == null)
            dataList = new ArrayList<T>();
        // With no data, the full-screen LoadView shows the loading state instead of the footer,
        // and isLoading is left unchanged in this branch.
        if (dataList.isEmpty()) {
            listView.setEmptyView(loadView);
            loadView.showLoading("");
        } else {
            footerView.showLoading(message);
            isLoading = true;
        }
    }
}
