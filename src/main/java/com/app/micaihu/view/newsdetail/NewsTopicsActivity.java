/*
 * Shows one topic's article list in a pull-to-refresh list, using the topic id from the launching
 * intent. onInitBottomView adds a banner header, an about header and a hidden footer page.
 * loadData posts the user id, topic id and page index, then fills the shared items list and
 * adapter from each response. On a refresh, the list is reset and showTopicInfo fills the headers.
 * Clicks on the share icon, the footer page and list rows are handled here.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.TopicNewsList;
import com.app.micaihu.bean.news.TopicsInforBean;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.EmptyPageView;
import com.app.micaihu.listener.AutoHeightListener;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.ShareManager;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTopicsActivity extends BaseListActivity<NewsEntity>
		implements AbsListView.OnScrollListener {
	private EmptyPageView emptyPageView;
	/**
	 * Read from the "parameter1" extra and sent as the topic id with every page request.
	 */
	private String specialId;
	/**
	 * Most recent successful response; replaced on each non-null result.
	 */
	private TopicNewsList topicNewsList;
	private boolean refreshing;

	private View bannerHeader;
	private CustomImageView bannerImage;
	private AutoHeightListener bannerTarget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent data = getIntent();
		if (data != null) {
			// An empty id shows an error toast and finishes the activity, but execution continues,
			// so super.onCreate still runs.
			specialId = data.getStringExtra("parameter1");
			if (TextUtils.isEmpty(specialId)) {
				ToastUtils2.showText(getResources().getString(R.string.dataerror));
				finish();
			}
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onInitBottomView() {
		super.onInitBottomView();
		setTitleFunctionIcon(R.drawable.detail_menu_black_selector)
				.setOnClickListener(this);

		// Two headers are added in order, banner then about, so the list's header count is 2;
		// onItemClick subtracts that count from tapped positions.
		if(refreshListView!=null)
		{

			bannerHeader= LayoutInflater.from(this).inflate(R.layout.layout_topics_head,null);
			bannerImage=bannerHeader.findViewById(R.id.civ_banner);
			refreshListView.getRefreshableView().addHeaderView(bannerHeader);

			aboutHeader= LayoutInflater.from(this).inflate(R.layout.layout_topics_about,null);
			aboutText=aboutHeader.findViewById(R.id.tv_about);
			refreshListView.getRefreshableView().addHeaderView(aboutHeader);

			// The footer stays hidden until a later page comes back empty. Its error-page id
			// routes clicks to the reload branch in onClick.
			emptyPageView = new EmptyPageView(this);
			emptyPageView.setErrorPageOnClickListener(this);
			refreshListView.getRefreshableView().addFooterView(emptyPageView);
			emptyPageView.setVisibility(View.GONE);
			refreshListView.setOnScrollListener(this);
		}
	}
	private View aboutHeader;
	private TextView headerText;
	private TextView aboutText;
	private TopicsInforBean topicInfo;
	private String notice;
	private String articleNum;

	/**
	 * Called only on a refresh that returned at least one article. The banner and about text are
	 * set only when the banner URL is non-empty, so the about header keeps its earlier text
	 * otherwise.
	 */
	private void showTopicInfo(TopicNewsList topicNewsList) {
		topicInfo=topicNewsList.getArticleInfo();
		if(topicInfo!=null&&!TextUtils.isEmpty(topicInfo.getBanner()))
		{
			bannerHeader.setVisibility(View.VISIBLE);
			// The listener is created once and reused on every later refresh.
			if(bannerTarget==null)
				bannerTarget=new AutoHeightListener(bannerImage);
			ImageLoader.getInstance().loadDraweeWithListener(bannerImage,topicInfo.getBanner(),bannerTarget);
			articleNum=topicInfo.getArticleNum();
			notice=topicInfo.getNotice();
			aboutText.setText(notice);
		}else{
			bannerHeader.setVisibility(View.GONE);
		}
	}

	private ShareManager shareHelper;

	private void ensureShareHelper() {
		if (shareHelper == null) {
			shareHelper = new ShareManager(this);
		}
	}

	private void shareTopic() {
		ensureShareHelper();
		// Shares whatever topicInfo the last refresh stored; before any refresh succeeds, it is
		// still null.
		shareHelper.show(topicInfo, "1");
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.page_head_function:
				shareTopic();
				break;
			case R.id.error_page:
				// A footer tap starts a reload only when no pull-to-refresh is already running.
				if (!this.refreshListView.isRefreshing())
					loadData(true);
				break;
			default:
				break;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
							long id) {
		// Row positions count the headers. With two headers, a tap at position 2 becomes item 0,
		// and taps on the headers become negative and return below.
		if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0)
			position = position - refreshListView.getRefreshableView().getHeaderViewsCount();
		final int targetPostion = position;
		// A position past the data, such as the footer, falls back to the last item.
		if (targetPostion >= items.size()) {
			position = items.size() - 1;
		} else if (targetPostion < 0) {
			return;
		}

		final NewsEntity entity = items.get(position);
		if (entity == null) return;
		ArticleRouter.openArticle(entity,this, "1");
		TextView mTv = view.findViewById(R.id.item_public_title);
		if (mTv != null) {
			// Disables the title view, and markNewsSeen records the id so the adapter can show the
			// article as seen.
			mTv.setEnabled(false);
		}
		NewsListAdapter3.markNewsSeen(entity.getArticleId());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void loadData(boolean isRefresh) {
		Map<String, String> params = new HashMap();

		// The logged-in user's uid is sent only when hasTask() is true; otherwise the uid is "0".
		// pageIndex comes from the base list class.
		if (UserInfoManager.getInstance().hasTask()) {
			params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		}else {
			params.put("uid", "0");
		}
		params.put("speicalId", specialId);
		params.put("page", "" + this.pageIndex);

		Type type = new com.google.gson.reflect.TypeToken<DataBean<TopicNewsList>>() {
		}.getType();
		// state codes: 0 network error, 1 failure message, 2 loading, 3 success
		HttpCallback callBack = new HttpCallback<DataBean<TopicNewsList>>() {
			@Override
			public void onError(VolleyError volleyError) {
				showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
			}

			@Override
			public void onStart() {
				showStateMessage(2, null);
			}

			@Override
			public void onSuccess(DataBean<TopicNewsList> t) {
				// A non-empty page is appended after the list is cleared on refresh. An empty page
				// with existing items shows the "no more" footer. An empty page with no items
				// reports the server message.
				if (t.noError() && t.getData() != null) {
					topicNewsList = t.getData();
						if (topicNewsList != null) {
							List<NewsEntity> tempList = topicNewsList.getNewsList();
							if (tempList != null && tempList.size() > 0) {
								if (items == null) {
									items = new ArrayList<NewsEntity>();
								}
								if (isRefresh) {
									showTopicInfo(topicNewsList);
									items.clear();
									emptyPageView.setVisibility(View.GONE);
								}
								items.addAll(tempList);
								if (adapter == null) {
									// The adapter is created on the first filled page and only
									// notified after that, so it keeps sharing the same items
									// list.
									adapter = new NewsListAdapter3(items, activity, null);
									refreshListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								showStateMessage(3, null);
							}else {

								if (items != null && items.size() > 0) {
									showStateMessage(3, getResources().getString(R.string.homepage_msg_nomoremsg));
									emptyPageView.setVisibility(View.VISIBLE);
									emptyPageView.setEmptyText(getResources().getString(R.string.homepage_msg_nomoremsg));
									// The "no more" footer gets no click action, unlike the error
									// state.
									emptyPageView.setEmptyPageOnClickListener(null);
								}else{
									showStateMessage(1, t.getNnderstoodMsg());
								}
							}
						}
				}else{
					showStateMessage(1, t.getNnderstoodMsg());
				}
			}
		};
		sendPostRequest("http://api.topicnews.example/news/specialList", type, params, callBack);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				// Passes activity results on to the share SDK; any exception it throws is printed
				// and ignored.
				UMShareAPI.get(this).onActivityResult(requestCode, resultCode,
						data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
