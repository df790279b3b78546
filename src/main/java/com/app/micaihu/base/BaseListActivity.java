/*
 * Base screen for paged lists. onCreate inflates the shared list layout and wires a
 * pull-to-refresh list view, its load view and a notice banner, then asks the subclass for the
 * first page through loadData(true). Pulling down resets pageIndex to 1 and reloads with clearing;
 * pulling up advances pageIndex and loads without clearing. Subclasses report outcomes through
 * showStateMessage or showStateView. These cover the screen with the load view only when items is
 * null or empty, so a failed later page leaves the earlier rows visible.
 */
package com.app.micaihu.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.utils.PullRefreshHelper;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshListView;
import com.app.widget.LoadView;

import java.util.List;

/**
 * 封装PullToRefreshListView和适配器
 */
public abstract class BaseListActivity<T> extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * State codes for showStateMessage and showStateView. Only STATE_LOAD_ERROR has any effect in
     * showStateView.
     */
    public final int STATE_IDLE = 0;
    public final int STATE_EMPTY = 1;
    public final int STATE_NETWORK_ERROR = 2;
    public final int STATE_DONE = 3;
    public final int STATE_LOAD_ERROR = 4;

    protected BaseListAdapter<T> adapter;

    protected PullToRefreshListView refreshListView;

    protected LoadView loadView;

    protected TextView notifyTextView;

    protected FrameLayout bottomContainer;

    /**
     * Page the subclass should request next. It is 1 after a pull-down and rises by one on each
     * pull-up, so two pull-ups after the first load make it 3.
     */
    protected int pageIndex = 1;

    /**
     * Rows currently loaded. The state methods treat null or empty as nothing on screen and only
     * then replace the list with a full-page state, so subclasses must keep this in step with the
     * adapter.
     */
    protected List<T> items;

    protected ViewGroup contentView;

    protected abstract void loadData(boolean clearData);

    protected void onInitBottomView() {

    }

    public void onInitViews() {

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Reloads only from the load view's error page, and not while a pull refresh is running,
        // so a tap cannot start a second load on top of one in flight.
        if (view.getId() == R.id.error_page) {
            if (!this.refreshListView.isRefreshing()) {
                loadData(true);
            }
        }
    }

    private void initViews() {
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.prlv_listview);
        this.loadView = (LoadView) findViewById(R.id.ld_loadview);
        this.notifyTextView = (TextView) findViewById(R.id.tv_notify);

        this.loadView.setErrorPageClickListener(this);
        PullRefreshHelper.setupPullToRefresh(this.refreshListView);

        // The load view stands in for the list while the adapter is empty, which is how the empty
        // and error pages become visible.
        this.refreshListView.setEmptyView(this.loadView);
        this.refreshListView.setOnRefreshListener(this);
        this.refreshListView.setOnItemClickListener(this);
        // onInitViews runs before bottomContainer is looked up, so overrides must not use
        // bottomContainer there. onInitBottomView runs after it is set.
        onInitViews();
        bottomContainer = (FrameLayout) findViewById(R.id.fl_common_bottom);
        onInitBottomView();
    }

    protected void resetListView() {
        if (this.refreshListView == null) {
            return;
        }
        // Ends any pending refresh animation before resetting the pull state, then jumps back to
        // the first row.
        this.refreshListView.onRefreshComplete();
        this.refreshListView.reset();
        this.refreshListView.getRefreshableView().setSelection(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.activity_public_list, null);
        // initViews must come after this, because its findViewById calls search the layout just
        // added.
        addContentView(contentView);
        initViews();
        // The first page is requested with clearing as soon as the views exist.
        loadData(true);
    }

    @SuppressWarnings("Duplicates")
    protected void showStateView(int stateCode, int code, String... notice) {
        // Only load errors are handled. The detail page is shown only when nothing is loaded, and
        // a running refresh is ended either way.
        if (stateCode == STATE_LOAD_ERROR) {
            if (this.items == null || this.items.size() == 0) {
                this.loadView.showEmptyDetail(code, notice);
            }
            if (this.refreshListView != null && this.refreshListView.isRefreshing()) {
                this.refreshListView.onRefreshComplete();
            }
        }
    }

    protected void showStateMessage(int stateCode, String notice) {
        switch (stateCode) {
            case STATE_IDLE:
            case STATE_EMPTY:
                if (this.items == null || this.items.size() == 0) {
                    this.loadView.showEmptyPage(0, String.valueOf(notice));
                }
                if (this.refreshListView != null) {
                    this.refreshListView.onRefreshComplete();
                }
                break;
            case STATE_NETWORK_ERROR:
                if (this.items == null || this.items.size() == 0) {
                    this.loadView.showErrorWithMessage(notice);
                }
                break;
            // Done with no items still shows the error page. The refresh header closes 500 ms
            // later through the list view's own message queue.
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
        // Any non-empty notice also flashes in the banner. 0 is View.VISIBLE and 8 is View.GONE,
        // so the banner hides again two seconds later.
        if (!TextUtils.isEmpty(notice)) {
            this.notifyTextView.setText(notice);
            this.notifyTextView.setVisibility(0);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    BaseListActivity.this.notifyTextView.setVisibility(8);
                }
            }, 2000L);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        BaseListActivity.this.pageIndex = 1;
        BaseListActivity.this.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before loadData(false), so the subclass fetches the next page and
        // appends to the existing rows.
        BaseListActivity.this.pageIndex = (1 + BaseListActivity.this.pageIndex);
        BaseListActivity.this.loadData(false);
    }

    public abstract void onItemClick(AdapterView<?> parent,
                                     View view, int position, long id);

    public void scrollToTop() {
        if (this.refreshListView == null) {
            return;
        }
        // Unlike resetListView, this only moves the selection and leaves any refresh in progress
        // alone.
        ListView listView = this.refreshListView.getRefreshableView();
        listView.setSelection(0);
    }
}
