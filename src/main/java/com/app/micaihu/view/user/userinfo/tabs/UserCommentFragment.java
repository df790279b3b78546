/*
 * Lists the comments on a user's homepage tab, paged from the personalHome endpoint. The arguments
 * carry the target uid and a nav bean. onViewCreated reads them, works out whether the logged-in
 * user is viewing their own page, and either shows rows preloaded through appendComments or
 * requests the first page. Each page passes through filterComments, which drops null entries and
 * entries whose article type ArticleRouter cannot name, before its rows join the inherited
 * dataList shown by MyCommentWithImagesAdapter. isSelf is given to the adapter, and the request's
 * type flag follows the same own-or-other test.
 */
package com.app.micaihu.view.user.userinfo.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.MyComment;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.infor.UserHomePageNavBean;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.user.userinfo.comment.MyCommentWithImagesAdapter;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCommentFragment extends BaseUserListFragment<MyComment> {

    protected static final String ARG_OBJECT = "object";
    protected static final String ARG_TO_UID = "toUid";


    /**
     * Built once over dataList; later pages change that list in place and only notify it.
     */
    private MyCommentWithImagesAdapter commentAdapter;

    private UserHomePageNavBean navBean;//查看的新闻类型
    /**
     * Stays false when hasTask() is false, and is only set in onViewCreated, so an adapter built
     * before then gets false.
     */
    private boolean isSelf;//是否是自己查看
    private String targetUid;//查看对象ID

    public static UserCommentFragment newInstance(UserHomePageNavBean navBean, String toUid) {
        UserCommentFragment fragment = new UserCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TO_UID, toUid);
        args.putSerializable(ARG_OBJECT, navBean);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * filterComments removes bad entries from the given list in place, so its return value is not
     * needed before addAll.
     */
    public void appendComments(List<MyComment> data) {
        if (data != null) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            filterComments(data);
            dataList.addAll(data);
        }
    }

    /**
     * A null input gives a new empty list; otherwise the same list is edited in place and
     * returned.
     */
    private List<MyComment> filterComments(List<MyComment> data) {
        if (data == null) data = new ArrayList<>();
        if (data.isEmpty()) return data;

        // After each removal i is stepped back, because remove shifts later entries left; with
        // [null, c] the null goes, c moves to index 0 and is still checked.
        for (int i = 0; i < data.size(); i++) {
            //过滤空对象
            if (data.get(i) == null) {
                data.remove(i);
                i--;
                continue;
            }
            //过滤 articleType 无法识别的数据
            if (TextUtils.isEmpty(ArticleRouter.getArticleTypeName(data.get(i).getArticleType()))) {
                data.remove(i);
                i--;
            }
        }
        return data;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        targetUid = getArguments().getString(ARG_TO_UID);
        navBean = (UserHomePageNavBean) getArguments().getSerializable(ARG_OBJECT);
        // isSelf depends on targetUid, so it must be worked out before the adapter is built below.
        if (UserInfoManager.getInstance().hasTask()) {
            isSelf = TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), targetUid);
        }
        // Preloaded rows are shown without a request; an existing adapter is attached again to
        // this view's ListView.
        if (dataList != null && dataList.size() > 0) {
            if (dataList.size() > 0) {
                if (listView != null) {
                    if (commentAdapter == null) {
                        commentAdapter = new MyCommentWithImagesAdapter(dataList, getActivity(), isSelf);
                        try {
                            listView.setAdapter(commentAdapter);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        listView.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();
                    }
                    showState(1, null);
                    return;
                }
            }
            //无数据
            showState(3, AppApplication.getInstance().getString(R.string.my_home_empty_dyanmic));
        } else {
            requestData(true);
        }
    }


    @Override
    public void requestData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<String, String>();
        // Defaults to "2"; it becomes "1" only for a logged-in viewer whose uid equals targetUid,
        // and when logged out "uid" is left out entirely.
        String queryType = "2";
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            queryType = TextUtils.equals(targetUid, UserInfoManager.getInstance().getUserInfo().getUid()) ? "1" : "2";
        }

        params.put("toUid", targetUid);
        params.put("page", page + "");
        params.put("type", queryType);
        HttpCallback<DataBean<UserHomePage>> listener = new HttpCallback<DataBean<com.app.micaihu.bean.infor.UserHomePage>>() {
            @Override
            public void onStart() {

                showLoading(null);
            }

            @Override
            public void onSuccess(DataBean<UserHomePage> result) {
                isLoading = false;
                if (result.noError() && result.getData() != null) {
                    List<MyComment> data = result.getData().getCmtList();
                    if (data != null && data.size() > 0) {
                        // Filtering happens after the size check, so a page whose comments are all
                        // dropped still counts as a success and adds nothing.
                        data = filterComments(data);//过滤有问题的数据
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        // A refresh replaces all rows, and a later page is appended.
                        if (isRefresh) {
                            dataList.clear();
                        }
                        dataList.addAll(data);
                        if (commentAdapter == null) {
                            commentAdapter = new MyCommentWithImagesAdapter(dataList, getActivity(), isSelf);
                            listView.setAdapter(commentAdapter);
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                        showState(1, "");
                        return;
                    } else {
                        // An empty page after earlier rows means there is nothing more; with no
                        // rows, loadView becomes the empty view with the dynamic-empty text.
                        if (dataList != null && !dataList.isEmpty()) {
                            showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
                            return;
                        } else {
                            //无数据
                            listView.setEmptyView(loadView);
                            loadView.showEmptyPage(0, AppApplication.getInstance().getString(R.string.my_home_empty_dyanmic));
                            isLoading = false;
                            return;
                        }
                    }
                } else {
                    // A server error keeps existing rows; with none, the error page is shown.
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
                // On a load-more failure page is stepped back by one, so the next load-more asks
                // for the failed page again.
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
        String url = "http://api.service.example/my/personalHome";
        RequestHelper.sendMappedRequest(url, type, "", params, listener);
    }

}
