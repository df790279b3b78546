/*
 * Abstract list fragment pairing a pull-to-refresh ListView with a LoadView as its empty view and
 * a notice strip above the list. The root view is built once and kept; onDestroyView detaches it
 * so a later onCreateView can return it again. Every onCreateView starts loadData(true). Pull-down
 * resets page to 1 and refreshes, while pull-up increments page and loads more. Subclasses
 * implement loadData and report results through showStateMessage, showError or showEmptyText,
 * which change the LoadView only while items is null or empty.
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

public abstract class BaseListFragment2<T> extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * State codes accepted by showStateMessage and showError.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_EMPTY = 1; // 空状态
	public static final int STATE_ERROR = 2; // 加载失败
	public static final int STATE_NO_MORE = 3;
	public static final int STATE_NO_NETWORK = 4;

	protected Activity activity;
	protected String tag = "BaseListFragment";

	protected View rootView;
	protected BaseListAdapter<T> adapter;
	protected PullToRefreshListView refreshListView;
	protected LoadView loadView;
	/* **数据 */
	protected List<T> items;
	protected TextView notifyText;
	protected ImageView notifyImage;
	protected int page = 1;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This null check means inflation and listener wiring happen once per fragment instance,
		// even when the view is recreated.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(com.app.micaihu.R.layout.fragment_public_list, null);
			refreshListView = (PullToRefreshListView) rootView.findViewById(com.app.micaihu.R.id.prlv_listview);
			loadView = (LoadView) rootView.findViewById(com.app.micaihu.R.id.ld_loadview);
			notifyText = (TextView) rootView.findViewById(com.app.micaihu.R.id.tv_notify);
            notifyImage = (ImageView)rootView.findViewById(com.app.micaihu.R.id.iv_nofity_img);
			loadView.setErrorPageClickListener(this);
            loadView.setEmptyGoClickListener(this);
			PullRefreshHelper.setupPullToRefresh(refreshListView);
			// As the empty view, loadView is shown automatically by the list whenever the adapter
			// has no rows.
			refreshListView.setEmptyView(loadView);
			refreshListView.setOnRefreshListener(this);
			refreshListView.setOnItemClickListener(this);
			initData();

			initViews();
		}

		// This call sits outside the null check, so a refresh load starts each time the fragment's
		// view is created, including when the cached root is reused.
		loadData(true);
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
	}


	/**
	 * 初始化数据
	 */
	public void initData() {
	}
	
    public void resetListView(){
        if(refreshListView == null){
            return;
        }
        refreshListView.onRefreshComplete();
        refreshListView.reset();
        // After the refresh state is cleared, the list jumps back to its first row.
        refreshListView.getRefreshableView().setSelection(0);
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 before loadData(true) makes the refresh fetch the first page again.
		page = 1;
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is incremented before loadData, so the subclass reads the next page number, for
		// example 1 becoming 2.
		page++;
		loadData(false);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.error_page:
				// A retry tap is ignored while a refresh is already running, so no second request
				// is sent.
				if (!refreshListView.isRefreshing()) {
					loadData(true);
				}
				break;
		}
	}


	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onDestroy() {
		RequestHelper.cancelRequest(tag);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// rootView outlives the view hierarchy. Without removing it from its old parent, adding it
		// to a new container would throw IllegalStateException, because it would still have a
		// parent.
		if (rootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadData(boolean isRefresh);


	/**
	 * 公共加载列表页方法
	 */
	protected void sendGetRequest(@NonNull String url,
	                              @NonNull Type type,
	                              Map<String, String> map,
	                              @NonNull HttpCallback<?> callback) {
		RequestHelper.sendMappedRequest(url, type, tag, map, callback);
	}

	protected void sendPostRequest(@NonNull String url,
	                               @NonNull Type type,
	                               Map<String, String> map,
	                               @NonNull HttpCallback<?> callback) {
		RequestHelper.sendMappedCachedRequest(url, type, tag, map, callback);
	}

	protected void showError(int type, int emptyTextResId, String... errorText) {

		// Only STATE_NO_NETWORK is handled; any other type does nothing.
		switch (type) {
			case STATE_NO_NETWORK:
				// 空状态
				if (items == null || items.size() == 0) {
					loadView.showEmptyDetail(emptyTextResId,errorText);
				}
				// 停止刷新
				if (refreshListView != null && refreshListView.isRefreshing()) {
					refreshListView.onRefreshComplete();
				}
				break;
		}
	}

	protected void showStateMessage(int state, CharSequence text) {
		// The LoadView is changed only when there are no items, so a later page that fails leaves
		// the rows already loaded on screen. Every state, including STATE_NO_NETWORK, then passes
		// text to the notice strip.
		switch (state) {
			case STATE_LOADING: {
				if (items == null || items.size() == 0) {
					loadView.showErrorWithMessage(text);
				}
				// 停止刷新
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
				}
				break;
			}
			case STATE_EMPTY: {
				if (items == null || items.size() == 0) {
					loadView.showErrorWithMessage(text);
				}
				// 停止刷新
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
				}
				break;
			}
			case STATE_ERROR: {
				if (items == null || items.size() == 0) {
					loadView.showLoading(text);
				}
				break;
			}
			case STATE_NO_MORE: {
				if (items == null || items.size() == 0) {
					loadView.hide();
				}

				// 停止刷新
				if (refreshListView != null) {
                    // For STATE_NO_MORE the refresh indicator is ended 500 ms later, not at once.
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
				}
				break;
			}
			case STATE_NO_NETWORK:
				break;
		}

		showNotice(text);
	}

	/** 列表上方的提示条，两秒后隐藏 */
	protected void showNotice(CharSequence text) {
		// Null text, or text equal to the String "", leaves the strip untouched.
		if (text != null && !"".equals(text)) {
            notifyText.setText(text);
            notifyText.setVisibility(View.VISIBLE);
            // Each call posts its own hide, 2000 ms after the text is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyText.setVisibility(View.GONE);
                }
            }, 2000);
        }
	}

    protected void showEmptyText(String text) {
        // This behaves the same as STATE_EMPTY in showStateMessage but skips the notice strip.
        if (items == null || items.size() == 0) {
            loadView.showErrorWithMessage(text);
        }
        // 停止刷新
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }
}
