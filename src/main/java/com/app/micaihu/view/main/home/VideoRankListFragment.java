/*
 * Loads a paged video ranking from the rankList endpoint through the lazy list base class. Each
 * non-empty batch is appended to items and bound to a VideoRankAdapter when the first batch
 * arrives. A refresh empties both the list and extraParams before the new batch is added. The
 * response callback picks the load state for loading, network failure, server error, empty results
 * and finished results. Tapping a row opens VideoDetailActivity for that entry's article id.
 */
package com.app.micaihu.view.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.VideoRankAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.LazyBaseListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.VideoRankEntity;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.baidu.mobstat.StatService;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频榜单
 */
public class VideoRankListFragment extends LazyBaseListFragment<VideoRankEntity> {

    private String channelId;
    /**
     * Extra request values, emptied whenever a refresh replaces the list.
     */
    private HashMap<String, String> extraParams = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted first. With one
        // header, tapping the first row gives position 1, which maps to item 0.
        if (listView.getRefreshableView().getHeaderViewsCount() > 0) {
            position = position - listView.getRefreshableView().getHeaderViewsCount();
        }
        // Positions outside the list are clamped: a header tap yields -1 and becomes 0, and any
        // index at or past the size becomes the last item.
        if (position >= items.size()) {
            position = items.size() - 1;
        } else if (position < 0) {
            position = 0;
        }

        StatService.onEvent(activity, "055", "视频榜_视频", 1);
        VideoRankEntity newsBean = items.get(position);

        if (newsBean == null) return;

        Intent intent = new Intent();
        intent.putExtra("parameter1", newsBean.getArticleId());
        intent.setClass(activity, VideoDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 加载网络数据
     */
    @Override
    protected void loadData(final boolean refresh) {

        Map<String, String> params = new HashMap<String, String>();
        // page is kept by the base class and is sent here as a string, for example page 2 becomes
        // "2".
        params.put("page", page + "");
        HttpCallback callback = new HttpCallback<DataBean<List<VideoRankEntity>>>() {

            @Override
            public void onStart() {
                super.onStart();
                showState(2, null);
            }

            @Override
            public void onError(VolleyError error) {
                showState(0, AppApplication.getInstance().getString(
                        R.string.neterror_click));
            }

            @Override
            public void onSuccess(DataBean<List<VideoRankEntity>> t) {
                // A response counts only if it reports no error and carries a data list; otherwise
                // the server's message is shown.
                if (t.noError() && t.getData() != null) {
                    List<VideoRankEntity> data = t.getData();
                    if (data.size() > 0) {
                        if (null == items) {
                            items = new ArrayList<>();
                        }
                        //如果是刷新，将以前的数据清空
                        if (refresh) {
                            items.clear();
                            extraParams.clear();

                        }
                        checkItems(data);
                        items.addAll(data);
                        // The adapter is created once over the items list itself, so later batches
                        // only need notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new VideoRankAdapter(items, getActivity());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showState(3, null);
                    } else {

                        //如果是刷新，将以前的数据清空
                        if (refresh && null != items) {
                            items.clear();
                            extraParams.clear();
                        }
                        // An empty batch shows a blank page with an icon when nothing is loaded,
                        // or a "no more" message when earlier pages are still listed.
                        if (null == items || items.size() == 0) {
                            showStateWithCode(4, R.drawable.empty_icon_news, getResources().getString(R.string.pullup_no_data));
                        } else {
                            showState(3, getString(R.string.homepage_msg_nomoremsg));
                        }
                    }

                } else {
                    showState(1, t.getNnderstoodMsg());
                }
            }
        };

        // TypeToken keeps the generic type DataBean<List<VideoRankEntity>> at runtime so Gson can
        // parse the response into the right list type.
        Type type = new TypeToken<DataBean<List<VideoRankEntity>>>() {
        }.getType();
        requestPost("http://api.service.example/video/rankList", type, params, callback);
    }

    private void checkItems(List<VideoRankEntity> data) {
        if (null == data || data.size() == 0) return;

        for (int i = 0; i < data.size(); i++) {
            if (i < data.size()) {
            }
        }

    }

}
