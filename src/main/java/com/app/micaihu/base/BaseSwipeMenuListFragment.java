/*
 * Base fragment for a paged list. It inflates one layout holding a swipe-menu list, a load view
 * set as the list's empty view, a notice text and a footer row, then calls the subclass's
 * initListView, initListeners and loadData(true) once. Scrolling to the end and stopping calls
 * loadNextPage, which raises page and calls loadData(false), while refresh and a click on the
 * error page set page back to 1 and call loadData(true). Subclasses fill items and report each
 * result through showState, which uses the load view while there are no items and the footer text
 * once there are.
 */
package com.app.micaihu.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;
import com.app.utils.swipemenulistview.SwipeMenuListView;
import com.app.widget.LoadView;

import java.util.List;

public abstract class BaseSwipeMenuListFragment<T> extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	protected SwipeMenuListView listView;
	protected BaseListAdapter<T> adapter;
	protected List<T> items;
	protected Activity activity;
	protected LoadView loadView;
	protected TextView notifyText;
	protected View rootView;
	protected FrameLayout placeholderView;
	private View footerView;
	public final int codeSuccess = 0;
	public final int codeLoading = 1;
	public final int codeError = 2;
	public final int codeEmpty = 3;
	public final int codeCancel = 4;
	public final int codeTimeout = 5;
	public final int codeOffline = 6;
	public final int codeOther = 7;
	protected String logTag = "BaseSwipeMenuListFragment";
	/**
	 * One-based page number; loadNextPage raises it before loading, so the first next-page request
	 * asks for page 2.
	 */
	protected int page = 1;

	protected boolean pendingLoad;
	/**
	 * Set by onScroll and read and cleared by onScrollStateChanged.
	 */
	boolean atBottom = false;
	/**
	 * Row count (footer included) when the last scroll-driven load started. Example: 20 items plus
	 * footer gives 21, which starts a load; if that page adds nothing, the count stays 21 and
	 * reaching the bottom asks for nothing more until refresh or the error page resets this to 0.
	 */
	private int lastLoadCount = 0;
	protected String loadMoreText = "点击或上拉加载更多";

	public void refresh() {
		// Does nothing until onCreateView has built the views.
		if (listView == null || loadView == null) {
			return;
		}
		page = 1;
		lastLoadCount = 0;
		loadData(true);
	}

	protected void loadNextPage() {
		page++;
		loadData(false);
	}

	protected void showLoading(String message) {
		if (loadView != null) {
			loadView.showLoading(message);
		}
	}

	protected void updateFooter(boolean showLoading, String message) {
		// With fewer than 10 items and no message the footer shows loadMoreText; with a message it
		// shows the message and the spinner follows showLoading. With 10 or more items and no
		// message nothing changes. footerView is used without a check, so call only after
		// onCreateView.
		if (items != null && items.size() < 10 && listView != null && TextUtils.isEmpty(message)) {
			TextView loadingText = (TextView) footerView.findViewById(R.id.loading_text);
			if (loadingText != null) {
				loadingText.setText(loadMoreText);
			}
			View loadingProgress = footerView.findViewById(R.id.loading_progress);
			if (loadingProgress != null && !showLoading) {
				loadingProgress.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(message)) {
			TextView loadingText = (TextView) footerView.findViewById(R.id.loading_text);
			if (loadingText != null) {
				loadingText.setText(message);
			}
			View loadingProgress = footerView.findViewById(R.id.loading_progress);
			if (loadingProgress != null && !showLoading) {
				loadingProgress.setVisibility(View.GONE);
			} else if (loadingProgress != null && showLoading) {
				loadingProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void showState(int loadState, String message) {
		// States other than loading, success, error and empty only reach the notice step below.
		switch (loadState) {
		case codeLoading:
			if (items == null || items.size() == 0) {
				loadView.showLoading(message);
			} else {
				if (footerView != null) {
					updateFooter(false, message);
				}
			}
			break;
		case codeSuccess:
			// Success with no items still hands the message to the load view's loading display.
			if (items == null || items.size() == 0) {
				loadView.showLoading(message);
			} else {
				ToastUtils2.showText(message);
				updateFooter(false, message);
			}
			break;
		case codeError:
			if (items == null || items.size() == 0) {
				loadView.showErrorWithMessage(message);
			}
			// Runs even when the list is empty, and always asks for the spinner.
			updateFooter(true, message);
			break;
		case codeEmpty:
			if (items == null || items.size() == 0) {
				loadView.showErrorPage();
			} else {
				updateFooter(false, message);
			}
			break;
		}
		// A non-empty message shows in notifyText for 2000 ms; the Handler is bound to the calling
		// thread's looper, so call this on the main thread.
		if (message != null && !"".equals(message)) {
			notifyText.setVisibility(View.VISIBLE);
			notifyText.setText(message);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					notifyText.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	protected void setFooterVisible(boolean isVisible) {
		if (isVisible) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}

	protected abstract void loadData(boolean forceRefresh);

	protected abstract void initListView();

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so onCreateView can inflate the footer with it.
		this.activity = activity;
		super.onAttach(activity);
	}

	protected void scrollToTop() {
		if (listView == null) {
			return;
		}
		listView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_page:
			page = 1;
			lastLoadCount = 0;
			loadData(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The root view survives onDestroyView, so setup and the first loadData run once per
		// fragment instance and later calls return the same view.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_public_swipemenulist, null);
			listView = (SwipeMenuListView) rootView.findViewById(R.id.swipeMenuListView);
			placeholderView = (FrameLayout) rootView.findViewById(R.id.placeholdView);
			loadView = (LoadView) rootView.findViewById(R.id.ld_loadview);
			notifyText = (TextView) rootView.findViewById(R.id.tv_notify);
			loadView.setErrorPageClickListener(this);
			loadView.setErrorPageClickListener(this);
			footerView = LayoutInflater.from(activity).inflate(R.layout.layout_swipemenu_footer, null);
			// The footer is added before initListView runs.
			listView.addFooterView(footerView);
			listView.setEmptyView(loadView);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
			initListView();
			initListeners();
			loadData(true);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Cancels requests tagged with logTag when the fragment is destroyed.
		RequestHelper.cancelRequest(logTag);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept root view so the next onCreateView can return it to a new container.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	protected void initListeners() {
	}

	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts in totalItemCount, so this is true once the footer comes into view.
		// Example: first 15, visible 6, total 21 gives 21 == 21.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
			atBottom = true;

		} else {
			atBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when the list stops at the bottom, not on every scroll event.
		if (atBottom && scrollState == SCROLL_STATE_IDLE) {
			atBottom = false;// 设置false,否则前后快速滑动时会连续请求
			// getCount includes the footer row.
			int count = view.getCount();
			if (count != lastLoadCount) {
				lastLoadCount = count;
				loadNextPage();
			}
		}

	}

	protected void resetFooter(String message) {
		// Both branches show loadMoreText and hide the spinner; the message only decides whether
		// the footer is reset when there are 10 or more items.
		if (items != null && items.size() < 10 && listView != null) {
			TextView loadingText = (TextView) footerView.findViewById(R.id.loading_text);
			if (loadingText != null) {
				loadingText.setText(loadMoreText);}
			View loadingProgress = footerView.findViewById(R.id.loading_progress);
			if (loadingProgress != null) {
				loadingProgress.setVisibility(View.GONE);
			}
		}else if(!TextUtils.isEmpty( message)){
			TextView loadingText = (TextView) footerView.findViewById(R.id.loading_text);
			if (loadingText != null) {
				loadingText.setText(loadMoreText);
			}
			View loadingProgress = footerView.findViewById(R.id.loading_progress);
			if (loadingProgress != null) {
				loadingProgress.setVisibility(View.GONE);
			}	
			
		}
		
	}
	protected void updateFooterText( String message,boolean showLoading) {
		// Works like updateFooter with the arguments in the opposite order.
		if (items != null && items.size() < 10 && listView != null && TextUtils.isEmpty(message)) {
			TextView loadingText = (TextView) footerView.findViewById(R.id.loading_text);
			if (loadingText != null) {
				loadingText.setText(loadMoreText);
			}
			View loadingProgress = footerView.findViewById(R.id.loading_progress);
			if (loadingProgress != null && !showLoading) {
				loadingProgress.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(message)) {
			TextView loadingText = (TextView) footerView.findViewById(R.id.loading_text);
			if (loadingText != null) {
				loadingText.setText(message);
			}
			View loadingProgress = footerView.findViewById(R.id.loading_progress);
			if (loadingProgress != null && !showLoading) {
				loadingProgress.setVisibility(View.GONE);
			} else if (loadingProgress != null && showLoading) {
				loadingProgress.setVisibility(View.VISIBLE);
			}
		}
	}
}
