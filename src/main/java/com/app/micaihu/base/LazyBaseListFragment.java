/*
 * Base pull-to-refresh list fragment that loads lazily: the first load happens only once the view
 * exists, the fragment is visible and items is empty. onCreateView sets viewCreated and calls
 * lazyLoad. setUserVisibleHint sets visible and, through onVisible, also calls lazyLoad, so
 * whichever of the two comes last starts the load. Pulling down resets page to 1 and forces a
 * reload, and pulling up increments page. requestGet and requestPost tag requests with logTag, and
 * onDestroy cancels them.
 */
package com.app.micaihu.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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

/**
 * 懒加载处理并实现上下拉刷新ListView的公共父类，提供了一些内部工具方法，子类需要自己实现适配器、请求和解析处理。
 */
public abstract class LazyBaseListFragment<T> extends Fragment
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	protected Activity activity;
	protected List<T> items;
	protected BaseListAdapter<T> adapter;
	protected PullToRefreshListView listView;
	protected LoadView loadView;
	protected TextView notifyText;
	protected View rootView;
	protected String logTag = "LazyBaseListFragment";
	protected int page = 1;
	protected boolean initialized;
	protected int loadState;
	/**
	 * showState handles CODE_SUCCESS, CODE_LOADING, CODE_NO_MORE and CODE_EMPTY; CODE_ERROR is
	 * handled only by showStateWithCode.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_LOADING = 1;
	public static final int CODE_NO_MORE = 2;
	public static final int CODE_EMPTY = 3;
	public static final int CODE_ERROR = 4;
	protected boolean visible;
	protected boolean viewCreated;
	public final static String KEY_PARAM1 = "parameter1";
	public final static String KEY_PARAM2 = "parameter2";

	/**
	 * Hook called from onCreateView after the list listeners are set, before viewCreated becomes
	 * true.
	 */
	public void initViews() {
	}

	/** 刷新 */
	public void finishRefresh() {
		// Does nothing before the view exists. Otherwise it stops any running refresh animation,
		// resets the list and scrolls to the first row.
		if (listView == null) {
			return;
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		listView.reset();
		ListView lv_listview = listView.getRefreshableView();
		lv_listview.setSelection(0);
	}

	public void setVisibleFlag(boolean visible) {
		// Only records visibility; unlike setUserVisibleHint it does not call onVisible, so no
		// load starts here.
		this.visible = visible;
	}

	/** 懒加载：视图已创建、可见且无数据时才会加载 */
	protected void lazyLoad() {
		// Example: hint true before the view exists gives viewCreated false, so it returns;
		// onCreateView then calls it again and the load proceeds. A list that already has items is
		// not reloaded.
		if (!viewCreated || !visible) {
			return;
		}
		if (items == null || items.size() <= 0) {
			loadData(true);
		}
	}

	protected void onInvisible() {

	}

	protected void onVisible() {
		lazyLoad();
	}

	/** 子类实现这个方法进行数据加载 */
	protected abstract void loadData(boolean forceRefresh);

	/**
	 * Only CODE_ERROR is handled. It passes the error code and messages to the LoadView when the
	 * list is empty and ends a running refresh.
	 */
	protected void showStateWithCode(int loadState, int codeError, String... message) {
		switch (loadState) {
		case CODE_ERROR:
			if (items == null || items.size() == 0) {
				loadView.showEmptyDetail(codeError, message);
			}
			if (listView != null && listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			break;
		}
	}

	protected void showState(int loadState, CharSequence message) {
		switch (loadState) {
		// Success and loading share one branch; NO_MORE does not end the refresh animation, unlike
		// the other branches.
		case CODE_SUCCESS:
		case CODE_LOADING:
			if (items == null || items.size() == 0) {
				loadView.showLoading(message);
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
			break;
		case CODE_NO_MORE:
			if (items == null || items.size() == 0) {
				loadView.showErrorWithMessage(message);
			}
			break;
		case CODE_EMPTY:
			if (items == null || items.size() == 0) {
				loadView.showErrorPage();
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
			break;
		}
		// A non-empty message is shown in notifyText for 2000 ms on the calling thread's looper.
		if (message != null && !"".equals(message)) {
			notifyText.setText(message);
			notifyText.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyText.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_page:
			// Ignores the click while a pull refresh is running, so the same reload is not started
			// twice.
			if (!listView.isRefreshing()) {
				loadData(true);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is cached, so recreation returns the existing tree and does not set viewCreated
		// again.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_public_list, null);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_listview);
			loadView = (LoadView) rootView.findViewById(R.id.ld_loadview);
			notifyText = (TextView) rootView.findViewById(R.id.tv_notify);
			loadView.setErrorPageClickListener(this);
			PullRefreshHelper.setupPullToRefresh(listView);
			listView.setEmptyView(loadView);
			listView.setOnRefreshListener(this);
			listView.setOnItemClickListener(this);
			initViews();
			// Set before lazyLoad so that a fragment already marked visible loads right away.
			viewCreated = true;
			lazyLoad();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		RequestHelper.cancelRequest(logTag);
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached rootView so it can be attached to a new container later.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	protected void requestPost(@NonNull String fullUrl, @NonNull Type responseType, Map<String, String> params,
			@NonNull HttpCallback<?> callback) {
		// Both request helpers pass logTag as the tag, which lets onDestroy cancel them.
		RequestHelper.sendMappedCachedRequest(fullUrl, responseType, logTag, params, callback);
	}

	protected void requestGet(@NonNull String fullUrl, @NonNull Type responseType, Map<String, String> params,
			@NonNull HttpCallback<?> callback) {
		RequestHelper.sendMappedRequest(fullUrl, responseType, logTag, params, callback);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1 with a forced load.
		page = 1;
		loadData(true);
	}

	/**
	 * 根据可见性切换懒加载回调。
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back after super has stored it, then switches visible and calls the
		// matching callback.
		if (getUserVisibleHint()) {
			visible = true;
			onVisible();
		} else {
			visible = false;
			onInvisible();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up advances page before asking the subclass for more data.
		page++;
		loadData(false);
	}

	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
