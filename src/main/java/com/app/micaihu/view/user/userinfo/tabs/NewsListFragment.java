/*
 * Lists the news articles on one user's homepage tab, paged from the authorArcList endpoint by
 * target uid and the tab's nav type. The arguments carry the target uid and a serializable
 * UserHomePageNavBean. onViewCreated reads them, then either shows rows already placed in the
 * inherited dataList (for example by appendNews) or starts a first request. requestData and its
 * callback share dataList, newsAdapter, page and isLoading with BaseUserListFragment: they replace
 * or append rows and switch between the list, load-more and empty or error states. Tapping a row
 * routes the article through ArticleRouter and passes its id to NewsListAdapter3.markNewsSeen.
 */
package com.app.micaihu.view.user.userinfo.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.infor.UserHomePageNavBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表界面
 */

public class NewsListFragment extends BaseUserListFragment<NewsEntity> implements AdapterView.OnItemClickListener {

    protected static final String ARG_TO_UID = "toUid";
    protected static final String ARG_OBJECT = "object";


    private NewsListAdapter3 newsAdapter;
    private UserHomePageNavBean navBean;//查看的新闻类型
    private String toUid;

    /**
     * Only adds to dataList and notifies no adapter; onViewCreated shows these rows without a
     * request when it finds dataList non-empty.
     */
    public void appendNews(List<NewsEntity> data) {
        if (data != null) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.addAll(data);
        }
    }


    /**
     * navBean is stored as a Serializable, so it must survive Bundle serialization; both values
     * are read back in onViewCreated.
     */
    public static NewsListFragment newInstance(UserHomePageNavBean navBean, String toUid) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TO_UID, toUid);
        args.putSerializable(ARG_OBJECT, navBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are counted in ListView positions, so they are subtracted to index dataList.
        if (listView.getHeaderViewsCount() > 0)
            position = position - listView.getHeaderViewsCount();
        // A position past the end is clamped to the last row, while a negative one (a header tap)
        // does nothing.
        if (position >= dataList.size()) {
            position = dataList.size() - 1;
        } else if (position < 0) {
            return;
        }

        NewsEntity newsEntity = dataList.get(position);
        // openArticle is always called first; the method stops here only when it returns false and
        // the entity is null.
        if (!ArticleRouter.openArticle(newsEntity, getActivity(),"1")&&newsEntity==null){
            return;
        }
        // The tapped row's title view is disabled at once, and the article id is handed to
        // NewsListAdapter3.markNewsSeen.
        TextView titleView = (TextView) view.findViewById(R.id.item_public_title);
        if (titleView != null) {
            titleView.setEnabled(false);
        }

        NewsListAdapter3.markNewsSeen(newsEntity.getArticleId());

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the base views nothing is wired, and no request is made.
        if (listView == null || footerView == null || loadView == null) {
            return;
        }
        listView.setOnItemClickListener(this);
        // The arguments are read here rather than in onCreate, so a requestData call before
        // onViewCreated sees a null navBean and shows the empty state.
        navBean = (UserHomePageNavBean) getArguments().getSerializable(ARG_OBJECT);
       toUid = getArguments().getString(ARG_TO_UID);
        // With rows already present, no request is made; an existing adapter is attached again to
        // this view's ListView and refreshed.
        if (dataList != null && dataList.size() > 0) {
            if (dataList.size() > 0) {
                if (listView != null) {
                    if (newsAdapter == null) {
                        newsAdapter = new NewsListAdapter3(dataList, getActivity(),null);
                        try {
                            listView.setAdapter(newsAdapter);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        listView.setAdapter(newsAdapter);
                        newsAdapter.notifyDataSetChanged();
                    }
                    showState(1, null);
                    return;
                }
            }
            //无数据
            showState(3, AppApplication.getInstance().getString(R.string.my_home_empty_news));
        } else {
            requestData(true);
        }
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // Without a nav type no request is sent; an adapter over an empty list is set and the
        // fixed "暂无新闻" text is shown.
        if (navBean == null) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            if (newsAdapter == null) {
                newsAdapter = new NewsListAdapter3(dataList, getActivity(),null);
                listView.setAdapter(newsAdapter);
            }
            showState(3, "暂无新闻");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // Here "uid" is the target user's id, not the viewer's, and the page number comes from the
        // base class.
        params.put("uid", toUid);
        params.put("page", page + "");
        params.put("type", navBean.getType());
        HttpCallback<DataBean<UserHomePage>> listener = new HttpCallback<DataBean<com.app.micaihu.bean.infor.UserHomePage>>() {
            @Override
            public void onStart() {
                showLoading(null);
            }

            @Override
            public void onSuccess(DataBean<UserHomePage> result) {
                // Clears the base class loading flag so the next load-more can start.
                isLoading = false;
                if (result.noError() && result.getData() != null) {
                    List<NewsEntity> data = result.getData().getNewsList();
                    if (data != null && data.size() > 0) {
                        if (dataList == null) {
                            dataList = new ArrayList<NewsEntity>();
                        }
                        // A refresh replaces all rows, and a later page is appended to the same
                        // list the adapter holds.
                        if (isRefresh) {
                            dataList.clear();
                        }
                        dataList.addAll(data);
                        if (newsAdapter == null) {
                            newsAdapter = new NewsListAdapter3(dataList, getActivity(),null);
                            listView.setAdapter(newsAdapter);
                        } else {
                            newsAdapter.notifyDataSetChanged();
                        }
                        showState(1, "");
                        return;
                    } else {
                        // An empty page after earlier rows means there is nothing more to load;
                        // with no rows at all, loadView becomes the list's empty view.
                        if (dataList != null && !dataList.isEmpty()) {
                            showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
                            return;
                        } else {
                            //无数据
                            listView.setEmptyView(loadView);
                            loadView.showEmptyPage(0, AppApplication.getInstance().getString(R.string.my_home_empty_news));
                            isLoading = false;
                            return;
                        }

                    }
                } else {
                    // A server error keeps existing rows and shows the "no more" text; with no
                    // rows, the error page is shown.
                    if (dataList != null && !dataList.isEmpty()) {
                        showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
                        return;
                    } else {
                        //无数据
                        listView.setEmptyView(loadView);
                        loadView.showErrorPage();
                        isLoading = false;
                        return;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a load-more failure page is stepped back by one, so if page 3 fails it
                // becomes 2 and a retry that advances by one asks for page 3 again.
                if (!isRefresh) {
                    page--;
                }
                if (dataList != null && !dataList.isEmpty()) {
                    showState(2, null);
                } else {
                    listView.setEmptyView(loadView);
                    loadView.showErrorPage();
                    isLoading = false;
                }
            }
        };
        Type type = new TypeToken<DataBean<UserHomePage>>() {
        }.getType();
        String url = "http://api.service.example/my/authorArcList";
        // The request is sent with an empty tag string and parsed into DataBean<UserHomePage> by
        // the type built above.
        RequestHelper.sendMappedRequest(url, type, "", params, listener);
    }
}
