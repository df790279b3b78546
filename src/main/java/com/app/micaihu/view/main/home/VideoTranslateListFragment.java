/*
 * Shows a single-page list of translated videos fetched from the revisionVideo endpoint, where
 * pull-down refresh is the only way to reload. Each successful response replaces items entirely
 * and is bound to a VideoTranslateAdapter. showStateMessage maps load states to the load view,
 * ends the pull-to-refresh animation and briefly shows any message. An optional MainActivity
 * callback is told onRefresh when a first-page refresh starts and onCancel when loading ends or
 * fails.
 */
package com.app.micaihu.view.main.home;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.VideoTranslateAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.VideoTranslate;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.view.main.MainActivity;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.baidu.mobstat.StatService;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTranslateListFragment extends BaseListFragment<VideoTranslate> {
    /**
     * Own page counter, sent as the "mark" parameter. Pull-down resets it and the base pageIndex
     * to 1, and nothing here raises it.
     */
    private int page;
    private MainActivity.MainActivityCallback listCallback;

    public void setListCallback(MainActivity.MainActivityCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * States 0 and 1 are failures, 2 is loading and 3 is success. Any other state skips the switch
     * and only handles the message.
     */
    @Override
    protected void showStateMessage(int state, CharSequence message) {
        switch (state) {
            case 0:
            case 1: {
                // The error page appears only when nothing is listed, so a failed refresh keeps
                // the existing rows visible.
                if (items == null || items.size() == 0) {
                    loadView.showErrorWithMessage(message);
                }
                if (refreshListView != null) {
                    // Both failure states end the pull-to-refresh and notify the callback, 800 ms
                    // after the state is applied.
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (null != listCallback) {
                                listCallback.onCancel();
                            }
                        }
                    }, 800);
                }
            }
            break;
            case 2: {
                if (items == null || items.size() == 0) {
                    loadView.showLoading(message);
                }
            }
            break;
            case 3: {
                // A success with no rows shows an empty page with no text.
                if (items != null && items.size() > 0) {
                    loadView.hide();
                } else {
                    loadView.showEmptyPage(0, "");
                }
                if (refreshListView != null) {
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (null != listCallback) {
                                listCallback.onCancel();
                            }
                        }
                    }, 800);
                }
            }
            break;
        }
        // A non-empty message, such as a server error text, shows in notifyTextView and is hidden
        // 2000 ms later by a Handler bound to the calling thread's looper. Success passes "", so
        // nothing is shown.
        if (message != null && !"".equals(message)) {
            notifyTextView.setText(message);
            notifyTextView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyTextView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        pageIndex = 1;
        loadData(true);
        StatService.onEvent(activity, "066", "视频列表下拉", 1);
    }
    @Override
    protected void loadData(final boolean refresh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mark", page + "");
        HttpCallback callback = new HttpCallback<DataBean<List<VideoTranslate>>>() {
            @Override
            public void onStart() {
                showStateMessage(2, null);
                // Only a first-page refresh tells the callback that loading started. After a
                // pull-down, page is 1, so this pairs with the onCancel calls below.
                if (refresh && page == 1) {
                    if (null != listCallback) {
                        listCallback.onRefresh();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // The callback also receives the delayed onCancel posted by showStateMessage for
                // state 0, so a failed first-page refresh signals onCancel both now and about 800
                // ms later.
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror));
                if (refresh && page == 1) {
                    if (null != listCallback) {
                        listCallback.onCancel();
                    }
                }
            }
            @Override
            public void onSuccess(DataBean<List<VideoTranslate>> t) {
                if (t.noErrorData()) {
                    List<VideoTranslate> data = t.getData();
                    if (data != null && data.size() > 0) {
                        if (items == null) {
                            items = new ArrayList<VideoTranslate>();
                        }
                        // The list is cleared before every non-empty batch, so it only ever holds
                        // the latest response.
                        items.clear();
                        items.addAll(data);
                        if (adapter == null) {
                            adapter = new VideoTranslateAdapter(items, activity);
                            refreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showStateMessage(3, "");
                    } else {
                        // An empty list is reported through failure state 1 with a no-data
                        // message, which still completes the refresh and notifies the callback.
                        showStateMessage(1, getString(R.string.pullup_no_data));
                    }
                } else {
                    showStateMessage(1, t.getNnderstoodMsg());
                }
            }
        };
        // TypeToken keeps the generic list type at runtime for parsing the response.
        Type type = new TypeToken<DataBean<List<VideoTranslate>>>() {
        }.getType();
        requestNetwork("http://api.service.example/video/revisionVideo", type, params, callback);
    }
    @Override
    protected void onInitExtra() {
        // Removing the last-item-visible listener stops scrolling to the end from asking for more
        // rows.
        refreshListView.setOnLastItemVisibleListener(null);
    }
    /**
     * Pull-up and item taps do nothing, which leaves pull-down as the only reload.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
