/*
 * Lists the users on the current account's blacklist, loading one page per request, and opens a
 * user's homepage on tap. loadData builds signed POST parameters from pageIndex. Its callback
 * fills the base class's items, adapter and refreshListView. onItemClick reads the same items list
 * that loadData filled.
 */
package com.app.micaihu.view.set;

import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.BlacklistBean;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.comment.BlacklistAdapter;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlacklistActivity extends BaseListActivity<BlacklistBean> {
    @Override
    protected void loadData(final boolean refresh) {
        EncodedParams params = new EncodedParams();
        // When hasTask() is false, the request is sent with uid "0".
        if (UserInfoManager.getInstance().hasTask()){
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }else{
            params.put("uid", "0");
        }

        params.put("page", pageIndex + "");
        params.put("getAll", "0");
        // Called after every field is put, so the signing step sees page and getAll as well as
        // uid.
        RequestHelper.signParams(params);
        HttpCallback<DataBean<List<BlacklistBean>>> mCallBack;
        mCallBack = new HttpCallback<DataBean<List<BlacklistBean>>>() {
            @Override
            public void onStart() {
                super.onStart();
                showStateMessage(2, null);
            }

            @Override
            public void onError(VolleyError error) {
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onSuccess(DataBean<List<BlacklistBean>> data) {
                // For a non-error response, a null list updates nothing and an empty list shows
                // the empty-blacklist view; otherwise the page is merged in.
                if (data.noError()) {
                    List<BlacklistBean> currentList = data.getData();
                    if (currentList != null) {
                        if (!currentList.isEmpty()) {
                            if (items == null) {
                                items = new ArrayList<>();
                            }
                            // A refresh clears before adding, so it replaces the list; other loads
                            // append. Example: two pages of 10 give 20 rows, and a refresh that
                            // returns 10 leaves 10.
                            if (refresh) {
                                items.clear();
                            }
                            items.addAll(currentList);
                            // The adapter is built and attached on the first non-empty page; later
                            // pages only notify it of the change.
                            if (adapter == null) {
                                adapter = new BlacklistAdapter(items, BlacklistActivity.this);
                                refreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            showStateMessage(3, null);
                        } else {
                            showStateView(4, R.drawable.empty_icon_news, getString(R.string.set_blacklist_empty), null, null);
                        }
                    }
                } else {
                    // Shows the message carried by the response when it reports an error.
                    showStateMessage(1, data.getNnderstoodMsg());
                }
            }
        };
        // The anonymous TypeToken subclass keeps the full generic DataBean<List<BlacklistBean>>
        // type, which erasure would otherwise drop, so the response can be parsed into it.
        Type type = new TypeToken<DataBean<List<BlacklistBean>>>() {
        }.getType();// 黑名单回复数据类型
        sendPostRequest("http://api.service.example/my/blackList", type, params, mCallBack);

    }

    @Override
    protected void onInitBottomView() {
        super.onInitBottomView();
        setTitle2(getResources().getString(R.string.set_blacklist));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so those are subtracted first; with one header,
        // position 3 maps to items index 2.
        if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
            position -= refreshListView.getRefreshableView().getHeaderViewsCount();
        }
        // The index is then clamped to the last or first item.
        if (position >= items.size()) {
            position = items.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        BlacklistBean item = items.get(position);
        if (item == null) {
            return;
        }
        String uid=item.getUid();
        MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), uid);
    }
}
