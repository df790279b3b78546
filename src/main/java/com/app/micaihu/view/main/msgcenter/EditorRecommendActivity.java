/*
 * Fetches the editor's recommendations from the server and stores each entry in the local
 * database. The screen itself is filled only from that cache, four rows at a time. The first load
 * ends by reading the newest cached page. Each pull down from the top reads the next older page
 * from the cache and inserts it above the rows already shown. Shared state is the base class's
 * items list, the lazily created adapter and lastFetchedList. A one-time preference flag empties
 * the editor_recommend table before the first load.
 */
package com.app.micaihu.view.main.msgcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.message.EditorRecommendBean;
import com.app.micaihu.bean.message.NewEditorRmdBean;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.view.main.msgcenter.adapter.EditorRecommendAdapter;
import com.app.utils.common.ScreenUtils;
import com.app.utils.pulltorefresh.LoadingLayoutProxy;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshBase.Mode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑推荐 列表
 */
public class EditorRecommendActivity extends BaseListActivity<NewEditorRmdBean> {
	
	/**
	 * The page most recently inserted by applyRecommendData. After a pull down, its size sets the
	 * scroll position.
	 */
	private List lastFetchedList;

	@Override
	protected void onInitBottomView() {
		super.onInitBottomView();
		Intent intent = getIntent();
		if (intent != null) {
			String titleName = intent.getStringExtra(MsgCenterListActivity.EXTRA_TITLE_NAME);
			if (!TextUtils.isEmpty(titleName))
				setTitle2(titleName);
		}
		if (refreshListView != null) {
			// Only pulling from the start is enabled, because older entries are loaded by pulling
			// down rather than by reaching the end of the list.
			refreshListView.setMode(Mode.PULL_FROM_START);
			refreshListView.getRefreshableView().setBackgroundResource(R.color.common_bg_color_4);
			refreshListView.setBackgroundResource(R.color.common_bg_color_4);
			((LoadingLayoutProxy) refreshListView.getLoadingLayoutProxy()).reset();
			((LoadingLayoutProxy) refreshListView.getLoadingLayoutProxy()).setColorRes(R.color.common_bg_color_4);
		}
	}

	@Override
	public void onInitViews() {
		super.onInitViews();
		if (refreshListView != null)
			refreshListView.setOnLastItemVisibleListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}
	
	/** Empties the local recommendation table once, the first time this screen loads. */
	private void clearOldRecommendCache() {
		// The delete runs only while the flag is false. Setting it to true afterwards makes every
		// later load skip this step.
		if (!PrefsManager.getInstance().getBoolean(PreferenceKeys.clear_editor_table, false)) {
			DatabaseManager.getInstance().execSql("delete from editor_recommend;");
			PrefsManager.getInstance().putBoolean(PreferenceKeys.clear_editor_table, true);
		}
	}
	
	/**
	 * For each non-null entry, first calls updateCache with the flag false, and repeats the call
	 * with the flag true if that call returns false. The entry's exact time is the key and its
	 * Gson JSON is the value. Exceptions are caught per entry, so one failing row does not stop
	 * the rest.
	 */
	private void cacheEditorBeans(List<EditorRecommendBean> items) {
		Gson gson = new Gson();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null) {
				try {
					if (!DatabaseManager.getInstance().updateCache(items.get(i).getExactTime(),
							gson.toJson(items.get(i)), false)) {
						DatabaseManager.getInstance().updateCache(items.get(i).getExactTime(),
								gson.toJson(items.get(i)), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same write pattern as cacheEditorBeans, applied to the NewEditorRmdBean entries returned by
	 * the request.
	 */
	private void cacheRecommendItems(List<NewEditorRmdBean> items) {
		Gson gson = new Gson();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null) {
				try {
					if (!DatabaseManager.getInstance().updateCache(items.get(i).getExactTime(),
							gson.toJson(items.get(i)), false)) {
						DatabaseManager.getInstance().updateCache(items.get(i).getExactTime(),
								gson.toJson(items.get(i)), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void loadData(boolean pullUp) {
		// Runs before every request, but because of the flag it only deletes on the first load.
		clearOldRecommendCache();
		Map<String, String> map = new HashMap<String, String>();
		// The uid is sent only when hasTask() is true; otherwise the request goes out without it.
		if(UserInfoManager.getInstance().hasTask()) {
			map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		}
		HttpCallback<DataBean<List<NewEditorRmdBean>>> callback = new HttpCallback<DataBean<List<NewEditorRmdBean>>>() {

			@Override
			public void onError(VolleyError error) {
				// Even on a network error the screen shows whatever the cache already holds.
				applyRecommendData(true, 4);
			}

			@Override
			public void onStart() {
				super.onStart();
				showStateMessage(2, null);
			}

			@Override
			public void onSuccess(DataBean<List<NewEditorRmdBean>> response) {
				if (response.noError()) {
					List<NewEditorRmdBean> tmpItems = response.getData();
					if (tmpItems != null && !tmpItems.isEmpty()) {
						// Only a non-empty response is written to the cache. Every branch then
						// reads the first page of four rows from the cache.
						cacheRecommendItems(tmpItems);
						applyRecommendData(true, 4);
					} else {
						applyRecommendData(true, 4);
					}
				} else {
					applyRecommendData(true, 4);
				}
			}
		};
	
		sendGetRequest("http://api.news.example/news/newEditorCmd",
				new TypeToken<DataBean<List<NewEditorRmdBean>>>() {
				}.getType(), map, callback);
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down reads the next page from the cache only and sends no request. pullUp false
		// selects the scroll position kept after an insert.
		applyRecommendData(false, 4);
	}
	
	/** Reads the next page of cached recommendations from the database and puts it at the top of the list. */
	private void applyRecommendData(boolean pullUp, int hsize) {
		if (items == null)
			items = new ArrayList<NewEditorRmdBean>();
		// The offset is the number of rows already shown. For example, with 4 rows displayed the
		// query asks for up to 4 rows starting at offset 4.
		int left = items.size();
		int limit = hsize;
		String items_json = DatabaseManager.getInstance().queryRecommendJson(left, limit);
		// No JSON back means the cache has no more rows. The empty view appears if nothing is
		// shown yet; otherwise a no-more message is shown.
		if (TextUtils.isEmpty(items_json)) {
			if (items.isEmpty()) {
				showStateView(4, R.drawable.empty_icon_news, getString(R.string.msg_empty_recommend));
			} else {
				showStateMessage(3, getString(R.string.msg_nomore_recommend));
			}
		} else {
			Gson gson = new Gson();
			List<NewEditorRmdBean> tmpItems = null;
			try {
				tmpItems = gson.fromJson(items_json, new TypeToken<List<NewEditorRmdBean>>() {
				}.getType());
				if (tmpItems != null && !tmpItems.isEmpty()) {
					// Inserting at index 0 places the older page above the rows already shown.
					items.addAll(0, tmpItems);
					lastFetchedList = tmpItems;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (items.isEmpty()) {
				showStateView(4, R.drawable.empty_icon_news, getString(R.string.msg_empty_recommend));
			} else {
				// The adapter is created on the first data and only notified after that. The
				// refresh is completed and the scroll position set only after the 500 ms delay.
				refreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (adapter == null) {
							adapter = new EditorRecommendAdapter(items, EditorRecommendActivity.this);
							refreshListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						refreshListView.onRefreshComplete();
						// On the initial load the list scrolls to items.size(), which is its end.
						// After a pull down, a 4-row page gives position 5, 50 dp from the top,
						// which keeps the earlier rows near where they were.
						if (pullUp) {
							refreshListView.getRefreshableView().setSelectionFromTop(
									items.size(), ScreenUtils.dpToPx(activity, 50.0F));
						} else {
							refreshListView.getRefreshableView().setSelectionFromTop(
									lastFetchedList.size()+1, ScreenUtils.dpToPx(activity, 50.0F));
						}

					}
				}, 500);
			}
		}
	}


}
