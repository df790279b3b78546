/*
 * A ListView that pages article comments from the newCmtList endpoint into a shared list backed by
 * CommentAdapter. An EmptyPageView footer shows the loading, error and empty states. loadArticle
 * and refreshArticle reset the list and request page 1. Scrolling near the end calls loadNextPage,
 * which increments page and requests again, and tapping the error footer retries the current page.
 * Each response drops comments from blacklisted authors. The first load after a reset uses the
 * full comment list, later loads use only normal comments, and the result is appended. The
 * refreshing flag is set when a request starts and cleared when the footer updates, which keeps
 * scroll events from starting overlapping requests.
 */
package com.app.micaihu.custom.view.listivew;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.adapter.CommentAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentList;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.custom.view.EmptyPageView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.RequestHelper;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表视图
 */

public class CommentListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {


    private CommentAdapter adapter;
    private String articleId;
    /**
     * Page number sent with each request, starting at 1; loadNextPage increments it before
     * loading, and loadArticle and refreshArticle reset it to 1.
     */
    private int page = 1;
    EmptyPageView footerView;
    private List<NewsComment> comments;
    private boolean hasMore = true;
    private Activity activity;
    /**
     * Index in comments where insertComment places a new comment; 0 means no page has been applied
     * since the last reset, and it also selects the full comment list for the next response.
     */
    private int commentOffset;
    /**
     * True while a request is in flight; loadNextPage returns early while it is set.
     */
    private boolean refreshing;
    private String source;


    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommentListView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        setVerticalScrollBarEnabled(true);

        footerView = new EmptyPageView(context);
        footerView.setErrorPageOnClickListener(this);

        // The footer counts as a list row, so getCount in onScrollStateChanged includes it.
        this.addFooterView(footerView);

        setOnScrollListener(this);
    }

    private void loadComments() {

        if (TextUtils.isEmpty(articleId)) return;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("articleId", articleId);
        map.put("page", page + "");


        // The uid is sent only when a task user exists.
        if (UserInfoManager.getInstance().hasTask()) {
            map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }

        final HttpCallback<DataBean<CommentList>> callback = new HttpCallback<DataBean<CommentList>>() {

            @Override
            public void onError(VolleyError error) {
                updateFooterState(2, null);
            }

            @Override
            public void onStart() {
                CommentListView.this.showLoading(null);
            }

            @Override
            public void onSuccess(DataBean<CommentList> result) {
                // The state defaults to 2, so a response carrying an error flag ends in the
                // footer's error view with no hint.
                int state = 2;
                String hint = null;
                List<NewsComment> moreComments = null;
                if (result.noError()) {

                    if (null == comments) {
                        comments = new ArrayList<NewsComment>();
                    }

                    if (adapter == null) {
                        adapter = new CommentAdapter(comments, activity);
                        setAdapter(adapter);
                    }

                    CommentList dataList = result.getData();
                    if (dataList.getHotCmtList() != null && dataList.getHotCmtList().size() > 0) {
                        // After a removal, i is stepped back so the element that shifted into slot
                        // i is still checked; with three items and index 1 removed, the old third
                        // item is examined next at index 1.
                        for (int i = 0; i < dataList.getHotCmtList().size(); i++) {
                            String hotCommentUid = dataList.getHotCmtList().get(i).getUid();
                            if (InteractionHelper.getInstance().isInBlacklist(hotCommentUid)) {
                                dataList.getHotCmtList().remove(dataList.getHotCmtList().get(i));
                                i--;
                            }
                        }
                    }

                    if (dataList.getNormalCmtList() != null && dataList.getNormalCmtList().size() > 0) {
                        for (int i = 0; i < dataList.getNormalCmtList().size(); i++) {
                            String normalCommentUid = dataList.getNormalCmtList().get(i).getUid();
                            if (InteractionHelper.getInstance().isInBlacklist(normalCommentUid)) {
                                dataList.getNormalCmtList().remove(dataList.getNormalCmtList().get(i));
                                i--;
                            }
                        }
                    }

                    if (dataList != null) {
                        // With 3 hot comments, commentOffset becomes 5 and adapter.pendingPosition
                        // becomes 3; with no hot comments, commentOffset becomes 1.
                        if (commentOffset == 0) {
                            if (dataList.getHotCmtList() != null && dataList.getHotCmtList().size() > 0) {
                                commentOffset = dataList.getHotCmtList().size() + 2;
                                adapter.pendingPosition = dataList.getHotCmtList().size();
                            } else {
                                commentOffset = 1;
                            }
                            moreComments = dataList.getAllCommentList();
                        } else {
                            moreComments = dataList.getNormalCmtList();
                        }
                    }

                    if (moreComments != null && moreComments.size() > 0) {
                        // Ads from the response are inserted into the new page before it is
                        // appended.
                        AdUtils.insertAdsIntoComments(moreComments, dataList.getCommentAdInfo(),moreComments.size());

                        comments.addAll(moreComments);
                        adapter.notifyDataSetChanged();
                        hasMore = true;
                        state = 1;

                    } else if (comments != null && comments.size() > 0) {
                        state = 2;
                        hint = AppApplication.getInstance().getString(R.string.comment_data_empty);
                        hasMore = false;
                    } else {
                        // An empty first load adds a single "最新评论" header row, so the list shows
                        // that row above the empty footer.
                        if (comments.size() == 0) {
                            NewsComment commentHead = new NewsComment();
                            commentHead.setCommentTypeName("最新评论");
                            comments.add(commentHead);
                            adapter.notifyDataSetChanged();
                        }
                        state = 3;
                        hasMore = false;
                    }
                }

                updateFooterState(state, hint);
            }
        };

        RequestHelper.sendMappedRequest("http://api.news-app.example/comment/newCmtList", new TypeToken<DataBean<CommentList>>() {
                }.getType(), source,
                map, callback);
    }


    /**
     * State 1 hides the footer spinner, state 2 shows the error view with the given hint and state
     * 3 shows the empty view; refreshing is cleared whenever the footer exists.
     */
    private void updateFooterState(int state, String hint) {
        if (footerView != null) {
            switch (state) {
                case 1:
                    footerView.hideLoading();
                    break;
                case 2:
                    footerView.showError(hint);
                    break;
                case 3:
                    footerView.showEmpty();
                    break;
            }

            refreshing = false;
        }
    }


    /**
     * 插入一条评论并更新Adapter
     */
    public void insertComment(NewsComment nItem) {
        if (comments == null) {
            comments = new ArrayList<NewsComment>();
        }
        // The header row makes sure comments is not empty before the insert; an out-of-range
        // commentOffset makes add throw, which is caught and logged, and the comment is left out.
        if (comments.size() == 0) {
            NewsComment commentHead = new NewsComment();
            commentHead.setCommentTypeName("最新评论");
            comments.add(commentHead);
        }
        try {
            comments.add(commentOffset, nItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adapter == null) {
            adapter = new CommentAdapter(comments, activity);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // State 1 hides any loading footer and clears refreshing.
        updateFooterState(1, "");
    }


    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter(boolean flag) {
        if(!flag) return;

        if (adapter != null) {
            adapter.refreshPraise();
        }
    }


    @Override
    public void onClick(View view) {
        if (view == null) return;
        if (view.getId() == R.id.load_error_page) {
            loadComments();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            // Loading starts when the last visible row is within two rows of the end; with 22 rows
            // including the footer, a last visible position of 20 or 21 triggers it.
            if (view.getLastVisiblePosition() >= view.getCount() - 2) {

                this.loadNextPage();
            }
        }
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        if (isRefreshing()) {
            return;
        }
        if (hasMore) {
            // The page is incremented before the request, so if it fails, the footer retry reloads
            // this same page instead of moving on again.
            page += 1;
            loadComments();
        }
    }


    public void showLoading(String hint) {
        if (footerView != null) {
            footerView.showLoading(hint);
            // Called from the request's onStart, so refreshing stays true until updateFooterState
            // runs.
            refreshing = true;
        }
    }

    /**
     * 加载文章评论
     */
    public void loadArticle(Activity activity, String articleId, String source) {
        if (activity == null || activity.isFinishing()) return;

        this.activity = activity;
        this.articleId = articleId;
        this.source = source;

        // A fresh list and adapter replace any previous ones, dropping old comments before page 1
        // loads.
        comments = new ArrayList<NewsComment>();
        adapter = new CommentAdapter(comments, this.activity);
        setAdapter(adapter);

        page = 1;
        commentOffset = 0;

        loadComments();
    }

    /**
     * 刷新
     */
    public void refreshArticle(Activity activity, String articleId, String channelId) {
        if (activity == null || activity.isFinishing()) return;

        this.activity = activity;
        this.articleId = articleId;
        this.source = channelId;

        // Unlike loadArticle, this clears the existing list in place, so the current adapter keeps
        // the same backing list.
        if (this.comments == null) {
            this.comments = new ArrayList<NewsComment>();
        } else {
            this.comments.clear();
        }

        if (adapter == null) {
            adapter = new CommentAdapter(this.comments, this.activity);
        }

        if (getAdapter() == null) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        page = 1;
        commentOffset = 0;
        loadComments();
    }


    public void setEmptyViewOnClickListener(View.OnClickListener listener) {
        if (footerView != null) {
            footerView.setEmptyPageOnClickListener(listener);
        }

    }


    public void setFootViewColor(int color) {
        if (null != footerView) {
            // color is a resource id and is resolved through getResources before it is applied.
            footerView.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * 设置刷新状态
     */
    public void setIsRefreshing(boolean refreshing) {
        // Lets callers set or clear the in-flight flag directly, which also decides whether
        // loadNextPage runs.
        this.refreshing = refreshing;
    }
}
