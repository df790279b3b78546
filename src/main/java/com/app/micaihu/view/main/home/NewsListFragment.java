/*
 * Shows a paged news list of one fixed type. loadData posts the type, page and mark to the news
 * list endpoint, merges the returned entries into the inherited items list and creates the adapter
 * on the first non-empty page. onItemClick maps the tapped row back to an entry and opens it. A
 * refresh replaces the list, while a later page is appended to it.
 */
package com.app.micaihu.view.main.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.NewsListAdapter2;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.NewsList;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.base.LazyBaseListFragment;
import com.app.micaihu.http.HttpCallback;
import com.baidu.mobstat.StatService;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按类型分页加载的新闻列表
 */
public class NewsListFragment extends LazyBaseListFragment<NewsEntity> {

    /**
     * Sent as the type parameter on every request.
     */
    private String newsType = "7";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count list headers, so with 2 headers a tap at position 5 maps to items
        // index 3. The result is then kept within 0 and size minus 1.
        int pos;
        if(listView.getRefreshableView().getHeaderViewsCount() > 0) {
            pos = position - listView.getRefreshableView().getHeaderViewsCount();
        } else {
            pos = position;
        }
        // An empty list has no entry to open.
        if (items.isEmpty()) {
            return;
        }
        if (pos >= items.size()) {
            pos = items.size() - 1;
        } else if (pos < 0) {
            pos = 0;
        }
        StatService.onEvent(activity, "055", "内容榜_文章", 1);
        NewsEntity n = items.get(pos);
        if (ArticleRouter.openArticle(n, activity, "1") || null != n) {
            // After the article opens, its title view is disabled and its article id recorded as
            // seen.
            TextView tv_title = view.findViewById(R.id.item_public_title);
            if (tv_title != null) {
                tv_title.setEnabled(false);
            }
            NewsListAdapter3.markNewsSeen(n.getArticleId());
        }
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + newsType);
        params.put("page", page + "");
        params.put("mark", " 0");
        HttpCallback<DataBean<NewsList>> callback = new HttpCallback<DataBean<NewsList>>() {

            @Override
            public void onError(VolleyError error) {
                showState(0, AppApplication.getInstance().getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                showState(2, null);
            }

            @Override
            public void onSuccess(DataBean<NewsList> response) {
                if (response.noErrorData()) {
                    List<NewsEntity> newsNewList = response.getData().getNewsList();
                    if (newsNewList != null && newsNewList.size() > 0) {
                        if (null == items) {
                            items = new ArrayList<>();
                        }
                        // A refresh clears the old entries before the new ones are added, so
                        // entries add up only across load-more calls.
                        if (isRefresh) {
                            items.clear();
                        }
                        items.addAll(newsNewList);
                        if (null == adapter) {
                            adapter = new NewsListAdapter2(items, getActivity());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showState(3, null);
                    } else {
                        // An empty page on refresh empties the list. A list that still has entries
                        // then shows the no-more-messages hint; otherwise the empty state appears.
                        if (isRefresh && null != items) {
                            items.clear();
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (null != items && items.size() != 0) {
                            showState(3, getString(R.string.homepage_msg_nomoremsg));
                        } else {
                            showStateWithCode(4, R.drawable.empty_icon_news, getResources().getString(R.string.pullup_no_data));
                        }
                    }
                } else {
                    // A reply that reports an error shows the message the server returned.
                    showState(1, response.getNnderstoodMsg());
                }
            }
        };
        requestPost("http://api.news.example/news/newsList", new TypeToken<DataBean<NewsList>>() {
        }.getType(), params, callback);
    }

}
