/*
 * Shows the reading history kept in the local database as a fixed list and lets the user clear it
 * after confirming in a dialog. The list is read once in onCreate, so loadData does nothing and
 * pull-to-refresh is turned off. Tapping a row hands the entry to ArticleRouter, and the video
 * player is released whenever the screen pauses.
 */
package com.app.micaihu.view.main.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.utils.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class BrowseHistoryActivity extends BaseListActivity<NewsEntity> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle2("阅读历史");
		// The rows come only from the local database, so pulling to refresh would have nothing new
		// to fetch.
		refreshListView.setMode(Mode.DISABLED);
		items = DatabaseManager.getInstance().getHistory();
		// The clear action and the adapter are set up only when there is history; otherwise only
		// the empty view is shown.
		if(items.size()>0){
			setTitleFunctionText("清空").setOnClickListener(this);
			adapter=new NewsListAdapter3(items, this, "1", "", null, "");
			refreshListView.setAdapter(adapter);
			showStateMessage(3, "");
		}else {
			showStateView(4, R.drawable.empty_icon_collect,getString(R.string.pullup_no_data));
		}
	}

	@Override
	protected void loadData(boolean pullUp) {
		
	}

	@Override
	public void onInitViews() {
		refreshListView.setOnLastItemVisibleListener(null);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.page_head_function_text:
			HashMap<String, String> data=new HashMap<String, String>();
	        data.put("title",AppApplication.getInstance().getString(R.string.common_prompt));
	        data.put("desc","确定要删除吗");
	        data.put("btnPosi",AppApplication.getInstance().getString(R.string.common_confirm));
	        data.put("btnNega",AppApplication.getInstance().getString(R.string.common_cancel));
	        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
	
	            @Override
	            public void onPositiveClick() {
	            	// Clears the database first, then the in-memory list and the adapter. Blanking
	            	// the title text hides the clear action, so it can't be used again on an empty
	            	// list.
	            	DatabaseManager.getInstance().clearHistory();
	            	items.clear();
	            	adapter.setData(items);
	                adapter.notifyDataSetChanged();
	                setTitleFunctionText("");
	                showStateView(4, R.drawable.empty_icon_collect,getString(R.string.pullup_no_data));
	            }
	
	            @Override
	            public void onNegativeClick() {
	
	            }
	        });
	        DialogManager.getInstance().showNormalDialog(ActivityUtils.getTopActivity(), data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one to skip the header row that the refreshable list puts before the items.
		// For example, a tap on position 1 reads adapter item 0.
		NewsEntity news =  adapter.getItem(position - 1);
		// Only when the router reports that it did not open the entry does the code check the
		// type. A type of "100" then resets the list and records a statistics event.
		if(!ArticleRouter.openArticle(news, this,"1")){
			if(news==null){
				return;
			}
			if(TextUtils.equals(news.getArticleType(), "100")){
				resetListView();
				StatService.onEvent(this, "032", "1", 1);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause stops any video started from the list once the user leaves the
		// screen.
		VideoPlayerManager.release();
	}
}
