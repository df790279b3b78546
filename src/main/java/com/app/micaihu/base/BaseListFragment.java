/*
 * Fragment base for paged lists. The first onCreateView inflates a shared list layout and wires a
 * pull-to-refresh list, its load view, a notice banner and a top button. It then runs the subclass
 * hooks and requests page one. The inflated root is kept across view recreation, so the hooks and
 * the first load run once per fragment instance rather than each time the view is rebuilt. The
 * network helpers tag each request with logTag, and onDestroy cancels by that same tag. Pull
 * gestures drive pageIndex and loadData, and the show methods decide from items whether to cover
 * the list with a full-page state.
 */
package com.app.micaihu.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.PullRefreshHelper;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshListView;
import com.app.widget.LoadView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment<T> extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final int STATE_IDLE = 0;

    public final static int STATE_EMPTY = 1;

    public final static int STATE_NETWORK_ERROR = 2;

    public final static int STATE_DONE = 3;

    public final static int STATE_LOAD_ERROR = 4;

    /**
     * Set in onAttach before the superclass call.
     */
    @SuppressWarnings("unused")
    protected Activity activity;

    protected BaseListAdapter<T> adapter;

    protected PullToRefreshListView refreshListView;

    /**
     * Loaded rows. Null or empty here is what lets the show methods replace the list with an empty
     * or error page.
     */
    protected List<T> items;

    /**
     * Next page to request: reset to 1 by a pull-down and raised by one on each pull-up before
     * loadData(false).
     */
    protected int pageIndex = 1;

    /**
     * Tag for requests sent through requestNetwork and requestNetworkForm. onDestroy cancels by
     * it, so a subclass that changes it should do so before sending any request.
     */
    protected String logTag = "BaseListFragment";

    protected LoadView loadView;

    protected View rootView;
    protected TextView notifyTextView;
    protected ImageView topButton;

    /**
     * Ends a running refresh, resets the pull state and selects the first row, in that order.
     */
    public void scrollToTop() {
        if (this.refreshListView == null) {
            return;
        }
        this.refreshListView.onRefreshComplete();
        this.refreshListView.reset();
        this.refreshListView.getRefreshableView().setSelection(0);
    }

    protected abstract void loadData(boolean isRefresh);

    /**
     * Any code other than STATE_LOAD_ERROR returns at once. For a load error, the detail page with
     * code and notice text appears only when no items are loaded, and a refresh in progress is
     * ended.
     */
    protected void showStateView(int stateCode, int code, String... noticeTxt) {
        switch (stateCode) {
            default:
                return;
            case STATE_LOAD_ERROR:
                if (this.items == null || this.items.size() == 0) {
                    this.loadView.showEmptyDetail(code, noticeTxt);
                }
                if (this.refreshListView != null && this.refreshListView.isRefreshing()) {
                    this.refreshListView.onRefreshComplete();
                }
                break;
        }
    }

    protected void showStateMessage(int stateCode, CharSequence notice) {
        switch (stateCode) {
            case STATE_IDLE:
            case STATE_EMPTY:
                // Idle and empty share this branch. The empty page shows only when nothing is
                // loaded, and the refresh header closes at once.
                if (this.items == null || this.items.size() == 0) {
                    this.loadView.showEmptyPage(0, String.valueOf(notice));
                }
                if (this.refreshListView != null) {
                    this.refreshListView.onRefreshComplete();
                }
                break;
            // A network error changes the page only when the list is empty and leaves the refresh
            // state untouched.
            case STATE_NETWORK_ERROR:
                if (this.items == null || this.items.size() == 0) {
                    this.loadView.showErrorWithMessage(notice);
                }
                break;
            // Done with no items shows the error page. The header closes 500 ms later through the
            // list view's queue.
            case STATE_DONE:
                if ((this.items == null) || (this.items.size() == 0)) {
                    this.loadView.showErrorPage();
                }
                if (this.refreshListView != null) {
                    this.refreshListView.postDelayed(new Runnable() {
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500L);
                }
                break;
        }

        // The banner shows any non-null notice that is not equal to the empty string. 0 is
        // View.VISIBLE and 8 is View.GONE, applied two seconds later.
        if (notice != null && !"".equals(notice)) {
            this.notifyTextView.setText(notice);
            this.notifyTextView.setVisibility(0);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    BaseListFragment.this.notifyTextView.setVisibility(8);
                }
            }, 2000L);
        }
    }

    /**
     * Same as the empty branch of showStateMessage, but without the banner.
     */
    protected void showEmptyMessage(String message) {
        if (this.items == null || this.items.size() == 0) {
            this.loadView.showEmptyPage(0, String.valueOf(message));
        }

        if (this.refreshListView != null) {
            this.refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Both the error page and the empty-page button lead here. Only the error page id triggers
        // a reload, and not during a refresh.
        if (view.getId() == R.id.error_page) {
            if (!this.refreshListView.isRefreshing()) {
                loadData(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view rebuilt from the back stack gets the cached root back without reinflating,
        // rerunning the hooks or reloading.
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_public_list, null);
            this.refreshListView = ((PullToRefreshListView) this.rootView
                    .findViewById(R.id.prlv_listview));
            this.loadView = ((LoadView) this.rootView
                    .findViewById(R.id.ld_loadview));
            this.notifyTextView = ((TextView) this.rootView
                    .findViewById(R.id.tv_notify));

            this.loadView.setErrorPageClickListener(this);
            this.loadView.setEmptyGoClickListener(this);
            PullRefreshHelper.setupPullToRefresh(this.refreshListView);

            // The load view stands in for the list while the adapter is empty.
            this.refreshListView.setEmptyView(this.loadView);
            this.refreshListView.setOnRefreshListener(this);
            this.refreshListView.setOnItemClickListener(this);
            topButton = (ImageView) this.rootView.findViewById(R.id.iv_top);

            // The hooks run in this order before the first loadData(true), so subclasses can set
            // up headers or adapters the first response needs.
            onInitViews();
            onInitExtra();
            loadData(true);
        }


        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding requests sent under logTag before the fragment goes away.
        RequestHelper.cancelRequest(this.logTag);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container. Without this, the next onCreateView
        // would return a view that still has a parent, and adding it again would throw.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
    }

    protected void requestNetwork(@NonNull String urlKey, @NonNull Type type,
                                  Map<String, String> bodyMap, @NonNull HttpCallback<?> callback) {
        // Cached sender. Both helpers pass logTag along, so onDestroy can cancel what they start.
        RequestHelper.sendMappedCachedRequest(urlKey, type, this.logTag,
                bodyMap, callback);
    }

    protected void requestNetworkForm(@NonNull String urlKey, @NonNull Type type,
                                      Map<String, String> bodyMap, @NonNull HttpCallback<?> callback) {
        // Same arguments as requestNetwork, but sent through RequestHelper.sendMappedRequest
        // instead of the cached sender.
        RequestHelper.sendMappedRequest(urlKey, type, this.logTag,
                bodyMap, callback);
    }

    public abstract void onItemClick(AdapterView<?> adapterView, View view,
                                     int position, long id);

    public void onInitViews() {

    }

    protected void onInitExtra() {

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from page 1 and asks the subclass to clear old rows.
        this.pageIndex = 1;
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Advanced before loading, so from page 1 the first pull-up loads page 2 and appends it.
        this.pageIndex = (1 + this.pageIndex);
        loadData(false);
    }
}
