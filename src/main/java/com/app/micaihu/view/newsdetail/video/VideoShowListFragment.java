/*
 * Pull-to-refresh variant of the video list, built on BaseListFragment, whose items, adapter,
 * pageIndex, activity and refreshListView it uses. onInitExtra takes the id and set number from
 * the "parameter1" and "parameter2" arguments. loadData sends them with the page to the same
 * video-list endpoint, filters out rejected articles, merges the results and reports progress
 * through showStateMessage codes. A tap passes the article id to an injected Handler if one is
 * set, and otherwise opens the detail screen.
 */
package com.app.micaihu.view.newsdetail.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.newsdetail.adapter.VideoListAdapter;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoShowListFragment extends BaseListFragment<NewsEntity>{
	private String videoId;
	private String setNumber;
	private Handler handler;
	/**
	 * Removes non-null entries that the router rejects. Decrementing i after a removal makes the
	 * next iteration re-read the element that shifted into that index.
	 */
	private void removeInvalidNews(List<NewsEntity> pullListData) {
		if (pullListData == null || pullListData.size() == 0)
			return;
		int max = pullListData.size();
		for (int i = 0; i < max && i < pullListData.size(); i++) {
			NewsEntity newsEntity = pullListData.get(i);
			if (newsEntity != null && !ArticleRouter.isValidVideoArticle(newsEntity)) {
				pullListData.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Once a Handler is set, taps are delivered to it instead of starting an activity.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 先判断headerview
		if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
			position = position - refreshListView.getRefreshableView().getHeaderViewsCount();
		}
		// After the header offset is taken off, the position is clamped into 0..size-1 of items.
		if (position >= items.size()) {
			position = items.size() - 1;
		} else if (position < 0) {
			position = 0;
		}
		NewsEntity entity = items.get(position);
		if (entity == null)
			return;
		// 设置了handler时由其处理点击
		if(this.handler!=null){
			// The message carries only the article id in obj, and what stays 0, so the receiver
			// must read obj.
			Message message = new Message();
			message.obj = entity.getArticleId();
			this.handler.sendMessage(message);
		}else{
			Intent intent = new Intent(activity, VideoDetailActivity.class);

			intent.putExtra("parameter1", entity.getArticleId());
			intent.putExtra("parameter2", "1");
			startActivity(intent);
		}
		
	}

	@Override
	protected void loadData(boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", pageIndex + "");
		params.put("id", videoId);
		params.put("setNum", setNumber);
		HttpCallback<DataBean<List<NewsEntity>>> callback = new HttpCallback<DataBean<List<NewsEntity>>>() {


			@Override
			public void onSuccess(DataBean<List<NewsEntity>> result) {
				if (!result.noError() || result.getData() == null) {
					// Any server-side failure shows state 1 with the server's message, read
					// through getNnderstoodMsg.
					showStateMessage(1, result.getNnderstoodMsg());
				} else {
					List<NewsEntity> news = result.getData();
					removeInvalidNews(news);
					// A page that filtering has emptied is handled like an empty page.
					if (news != null && news.size() > 0) {
						if (items == null) {
							items = new ArrayList<NewsEntity>();
						}
						if (isRefresh) {
							items.clear();
						}
						items.addAll(news);
						if (adapter == null) {
							adapter = new VideoListAdapter(items, activity);
							refreshListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						showStateMessage(3, "");
					} else {
						// An empty refresh shows state 1 with no text. An empty load more shows
						// the no-more-data text instead.
						if (isRefresh) {
							showStateMessage(1, "");
						}else{
							showStateMessage(1,getString(R.string.pullup_nomore_data));
						}
					}
				}
			}

			@Override
			public void onError(VolleyError e) {
				// Network failures always show state 0 with the network error text, and the items
				// already loaded are left as they are.
				showStateMessage(0,AppApplication.getInstance().getString(R.string.neterror));
			}

			@Override
			public void onStart() {
				showStateMessage(2,null);
			}
		};


		Type type = new com.google.gson.reflect.TypeToken<DataBean<List<NewsEntity>>>() {}.getType();
		requestNetwork("http://api.videonews.example/video/videoList", type, params, callback);

	}

	@Override
	protected void onInitExtra() {
		logTag = "VideoShowListFragment";
		Bundle bundle = getArguments();
		// Missing arguments fall back to "", so the request sends empty strings rather than nulls.
		videoId = bundle != null ? bundle.getString("parameter1", "") : "";
		setNumber = bundle != null ? bundle.getString("parameter2", "") : "";
	}


}
