/*
 * Shows a paged list of video articles loaded from a video-list endpoint, keyed by an id and a set
 * number that are passed in as fragment arguments. newInstance stores those two values, and
 * onViewCreated reads them back, hooks up item clicks, and then either requests the first page or
 * rebinds a list the fragment already holds. requestData sends the page, id and set number. Its
 * callback drops rejected articles, merges the rest into the inherited dataList, and switches
 * between showState and the load view's error or empty pages. Tapping a row opens the video detail
 * screen for that article.
 */
package com.app.micaihu.view.newsdetail.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.view.newsdetail.adapter.VideoListAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.user.userinfo.tabs.BaseUserListFragment;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseUserListFragment<NewsEntity> implements AdapterView.OnItemClickListener {

    protected static final String ID_KEY = "id";
    protected static final String SET_NUM_KEY = "setNum";
    private String videoId;
    private String setNumber;
    private VideoListAdapter adapter;

    /**
     * Filters in place: each non-null entry that ArticleRouter.isValidVideoArticle rejects is
     * removed, and null entries stay. After a removal, i is stepped back so the element that
     * shifted into slot i is checked next. For example, with [A, B(bad), C], B is removed at i=1,
     * i drops to 0 and then rises to 1, and C is read. The size check ends the loop once removals
     * shrink the list below the original max.
     */
    private void removeInvalidNews(List<NewsEntity> pullListData) {
        if (pullListData == null || pullListData.size() == 0)
            return;
        int max = pullListData.size();
        int i = 0;
        while (i < max && i < pullListData.size()) {
            NewsEntity newsEntity = pullListData.get(i);
            if (newsEntity != null && !ArticleRouter.isValidVideoArticle(newsEntity)) {
                pullListData.remove(i);
                i--;
            }
            i++;
        }
    }

    /**
     * The keys used here must match the ones onViewCreated reads, or videoId and setNumber end up
     * null in the request.
     */
    public static VideoListFragment newInstance(String id, String setNum) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ID_KEY, id);
        args.putString(SET_NUM_KEY, setNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only grows dataList and does not touch the adapter. Items appended before the view exists
     * are bound in onViewCreated, where a non-empty dataList skips requestData.
     */
    public void appendItems(List<NewsEntity> items) {
        if (items != null) {
            if (dataList == null) {
                dataList = new ArrayList<NewsEntity>();
            }
            dataList.addAll(items);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataList == null || listView == null) {
            return;
        } else {
            // ListView positions include header rows. With one header, a tap at position 3 maps to
            // dataList index 2. The result is then clamped into 0..size-1.
            if (listView.getHeaderViewsCount() > 0) {
                position = position - listView.getHeaderViewsCount();
            }
            if (position < 0) {
                position = 0;
            } else if (position >= dataList.size()) {
                position = dataList.size() - 1;
            }
            ShareBean item = (ShareBean) dataList.get(position);
            if (item == null)
                return;


            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The detail screen gets the article id as "parameter1" and the fixed string "1"
                // as "parameter2".
                intent.putExtra("parameter1", item.getArticleId());
                intent.putExtra("parameter2", "1");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read again on every view creation, so a recreated view keeps the same id
        // and set number.
        videoId = getArguments().getString(ID_KEY);
        setNumber = getArguments().getString(SET_NUM_KEY);
        // Returns before wiring the listener or loading data if any of the base class's views is
        // missing.
        if (listView == null || footerView == null || loadView == null) {
            return;
        }
        listView.setOnItemClickListener(this);
        // An empty list triggers a fresh load. A list that is already held is shown again, with
        // the existing adapter reused so the view does not need to refetch.
        if (dataList == null || dataList.size() <= 0) {
            requestData(true);
        } else if (dataList.size() > 0) {
            if (listView != null) {
                if (adapter == null) {
                    adapter = new VideoListAdapter(dataList, getActivity());
                    try {
                        listView.setAdapter(adapter);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                showState(1, null);

            }
        }

    }

    @Override
    public void requestData(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // page is the base class's counter. onError moves it back by one when a load-more request
        // fails.
        params.put("page", page + "");
        params.put(ID_KEY, videoId);
        params.put(SET_NUM_KEY, setNumber);

        HttpCallback<DataBean<List<NewsEntity>>> callback = new HttpCallback<DataBean<List<NewsEntity>>>() {

            @Override
            public void onSuccess(DataBean<List<NewsEntity>> result) {
                // On a failed result, rows already on screen stay visible behind the no-more-data
                // state. With nothing to show, the error page becomes the list's empty view and
                // isLoading is cleared so another load can start.
                if (!result.noError() || result.getData() == null) {
                    if (dataList != null && !dataList.isEmpty()) {
                        showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
                    } else {
                        listView.setEmptyView(loadView);
                        loadView.showErrorPage();
                        isLoading = false;
                    }
                } else {
                    List<NewsEntity> tempList = result.getData();
                    // Filtering can empty a non-empty page. That case falls through to the
                    // no-more-data or empty-page branches below.
                    removeInvalidNews(tempList);
                    if (tempList.size() > 0) {
                        if (dataList == null) {
                            dataList = new ArrayList<NewsEntity>();
                        }
                        // A refresh replaces the old rows, while a load more appends to them.
                        if (isRefresh) {
                            dataList.clear();
                        }
                        dataList.addAll(tempList);
                        // The adapter wraps dataList itself, so later additions only need
                        // notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new VideoListAdapter(dataList, getActivity());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showState(1, "");
                    } else if (dataList != null && !dataList.isEmpty()) {
                        showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
                    } else {
                        listView.setEmptyView(loadView);
                        loadView.showEmptyPage(0, AppApplication.getInstance().getString(R.string.vidoe_empty));
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // Only load-more failures roll page back. A refresh keeps its page value.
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

            @Override
            public void onStart() {
                showLoading(null);
            }
        };


        // The anonymous TypeToken subclass captures the full generic type, so Gson can build
        // DataBean<List<NewsEntity>> instead of raw maps.
        Type type = new com.google.gson.reflect.TypeToken<DataBean<List<NewsEntity>>>() {
        }.getType();
        RequestHelper.sendMappedCachedRequest("http://api.videonews.example/video/videoList", type, "", params, callback);

    }


}
