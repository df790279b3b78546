/*
 * Lists the user's favorite articles in a swipe list where swiping a row reveals a delete button.
 * loadData, overridden from BaseSwipeListActivity, fetches a page from the server when
 * UserInfoManager.hasTask() is true. Otherwise, or on a network error, it falls back to
 * loadCollections, which reads FavoriteNewsManager in slices of 20. Both paths append to the
 * shared items list and clear it first on refresh. They create the NewsListAdapter3 only once and
 * roll page back when a load-more brings nothing. Deleting a row removes it from items and from
 * FavoriteNewsManager.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.base.BaseSwipeListActivity;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.utils.common.ScreenUtils;
import com.app.utils.swipemenulistview.SwipeMenu;
import com.app.utils.swipemenulistview.SwipeMenuCreator;
import com.app.utils.swipemenulistview.SwipeMenuItem;
import com.app.utils.swipemenulistview.SwipeMenuListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 *
 */
public class MyHomePageCollectionActicity extends BaseSwipeListActivity<NewsEntity>
		implements SwipeMenuListView.OnSwipeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// *********************************添加自定义头*****************************

		setTitle2("我的收藏");

		// Registers this activity for swipe callbacks, whose handlers below are empty.
		if (listView != null) {
			listView.setOnSwipeListener(this);
		}
	}

	@Override
	public void onSwipeStart(int position) {
	}

	@Override
	public void onMenuStateChanged(boolean value) {
	}

	@Override
	public void onSwipeEnd(int position) {
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {

		// The creator adds exactly one item, so menu index 0 is always delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.common_bg_color_3);

				// set item width dp
				deleteItem.setWidth(ScreenUtils.dpToPx(MyHomePageCollectionActicity.this, 90.0F));
				// set a icon
				deleteItem.setIcon(R.drawable.common_delete_icon);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the single delete item built in the creator above.
				switch (index) {
				case 0:
					removeItem(position);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * ListView项点击，打开文章
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long l) {
		if (items == null || items.isEmpty()) {
			return;
		}

		NewsEntity news = null;

		// Clamps the position into range: with 3 items, position 5 becomes 2 and -1 becomes 0.
		if (position >= items.size()) {
			position = items.size() - 1;
		} else if (position < 0) {
			position = 0;
		}
		news = items.get(position);

		if (news == null) {
			return;
		}
		ArticleRouter.openArticle(news, this, "1");
	}

	/**
	 * 移除收藏的文章
	 */
	private void removeItem(int position) {
		NewsEntity newsEntity = null;
		// An out-of-range position leaves newsEntity null, so only the list is refreshed and
		// storage is not touched.
		if (items != null && items.size() > position) {
			newsEntity = items.get(position);
			items.remove(position);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Shows the empty state as soon as the last row is deleted.
		if (items != null && items.isEmpty()) {
			showErrorMessage(4, R.drawable.empty_icon_collect, getString(R.string.empty_collection2),
					getString(R.string.empty_collection));
		}
		if (newsEntity == null) {
			return;
		}
		// Storage removal is keyed by article id and happens after the on-screen list is updated.
		FavoriteNewsManager.getInstance().removeFavorite(newsEntity.getArticleId());
	}

	/**
	 * 加载本地收藏文章
	 * 
	 * @param isRefresh
	 */
	private void loadCollections(final boolean isRefresh) {
		if (items == null) {
			items = new ArrayList<NewsEntity>();
		}
		// The offset is 0 on refresh, otherwise the current item count: with 20 items shown, it
		// asks for entries 20 to 39.
		List<NewsEntity> newsList = FavoriteNewsManager.getInstance().getSavedNews(isRefresh ? 0 : items.size(), 20);
		// The empty state appears only when the slice and the shown list are both empty; a failed
		// load-more decrements page so the next attempt asks again.
		if ((newsList == null || newsList.size() == 0) && (items == null || items.size() == 0)) {
			showErrorMessage(4, R.drawable.empty_icon_collect, getString(R.string.empty_collection2),
					getString(R.string.empty_collection));
			if (!isRefresh) {
				page--;
			}
			return;
		} 
		if (isRefresh) {
			items.clear();
		}
		if (newsList != null && newsList.size() > 0) {
			items.addAll(newsList);
			if (adapter == null) {
				adapter = new NewsListAdapter3(items, activity, null);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		// An empty slice marks the end of the local favorites in the footer.
		if (newsList == null || newsList.size() == 0) {
			updateFooter(false, getResources().getString(R.string.nomore_collection));
		}else {
			updateFooter(false, null);
		}
	}

	/**
	 * 加载网络加载收藏
	 */
	@Override
	protected void loadData(final boolean isRefresh) {
		if (UserInfoManager.getInstance().hasTask()) {
			Map map = new HashMap<>();
			map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
			// The current page counter is sent as a string.
			map.put("page", "" + page);
			sendGetRequest("http://api.service.example/my/collectionList", new com.google.gson.reflect.TypeToken<DataBean<ArrayList<NewsEntity>>>() {
			}.getType(), map, new HttpCallback<DataBean<ArrayList<NewsEntity>>>() {

				@Override
				public void onSuccess(DataBean<ArrayList<NewsEntity>> response) {
					// On a server error the page counter is rolled back so the same page is
					// requested next time.
					if (!response.noError()) {
						showStateMessage(1, getResources().getString(R.string.neterror));
						if (!isRefresh) {
							page--;
						}
					} else {
						List<NewsEntity> newsList = response.getData();
						// An empty page shows the no-more message if rows are already shown,
						// otherwise the empty state.
						if (newsList == null || newsList.size() == 0) {
							if (items != null && items.size() > 0) {
								showStateMessage(3, getResources().getString(R.string.nomore_collection));
							} else {
								showErrorMessage(4, R.drawable.empty_icon_collect, getString(R.string.empty_collection2),
										getString(R.string.empty_collection));

							}
							if (!isRefresh) {
								page--;
							}
							return;
						}
						if (items == null) {
							items = new ArrayList<NewsEntity>();
						}
						if (isRefresh) {
							items.clear();
						}
						// Filters the new page before adding it, so rows with unknown article
						// types never reach the adapter.
						removeInvalidItems(newsList); // 删除无效的item
						items.addAll(newsList);
						if (adapter == null) {
							adapter = new NewsListAdapter3(items, activity, null);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						updateFooter(false, null);
					}
				}

				@Override
				public void onError(VolleyError e) {
					// A network failure falls back to locally stored favorites with the same
					// refresh flag.
					loadCollections(isRefresh);
				}

				@Override
				public void onStart() {
					super.onStart();
					showStateMessage(2, null);
				}

			});
		} else {
			loadCollections(isRefresh);
		}
	}
	
	/**
	 * 删除无效的item
	 * @param newsList 新闻列表
	 */
	private void removeInvalidItems(@NonNull List<NewsEntity> newsList) {
		// After a removal, i-- keeps the index on the element that moved down: with [a, bad, c],
		// bad is removed at i = 1, then i returns to 1 and c is checked.
		for (int i = 0; i < newsList.size(); i++) {
			NewsEntity news = newsList.get(i);
			String type = ArticleRouter.getArticleTypeName(news.getArticleType());
			if(TextUtils.isEmpty(type)){
				newsList.remove(i);// 删除无效下标的item
				i--;
			}
		}
	}
}
