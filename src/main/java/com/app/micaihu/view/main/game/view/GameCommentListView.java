/*
 * Renders an article's comments as a ListView with a footer status view, loading pages from the
 * comment endpoint as the user scrolls near the end. loadArticleComments and reloadArticleComments
 * set the article, reset page and hotOffset and start the first request. Later pages come from
 * loadNextPage, guarded by hasMore and by the refreshing flag that showLoading sets and
 * updateFooterState clears. Responses are filtered against the user blacklist and appended to
 * comments, the list backing the NewsCommentAdapter. hotOffset, set by the first response, is
 * where addComment inserts a locally posted comment.
 */
package com.app.micaihu.view.main.game.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentList;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.custom.view.EmptyPageView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.main.game.adapter.NewsCommentAdapter;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCommentListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Request tag passed with each comment request.
     */
    private String tag;
    private String articleId;
    private Activity activity;
    /**
     * One-based page index, incremented before each next-page request and reset to 1 by the load
     * methods.
     */
    private int page = 1;
    private NewsCommentAdapter adapter;
    /**
     * True from a request's start until its footer state is set, on success or error; it blocks
     * loadNextPage while a request is in flight.
     */
    private boolean refreshing;
    EmptyPageView footerView;

    private List<NewsComment> comments;//评论集合
    /**
     * Cleared when a page returns no comments, which stops scroll-triggered loads until a later
     * response delivers comments.
     */
    private boolean hasMore = true;
    /**
     * Zero means no first page has been parsed yet; after that it holds the index addComment
     * inserts at.
     */
    private int hotOffset;//热门评论默认 = 0 第一次加载 解析加载

    public GameCommentListView(Context context) {
        super(context);
        init(context);
    }

    public GameCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameCommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The footer is added before any adapter is set and doubles as the retry button through
     * onClick.
     */
    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        footerView = new EmptyPageView(context);
        footerView.setErrorPageOnClickListener(this);
        addFooterView(footerView);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 检测滚动状态,如果小于2个footview,则加载下一页
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the footer, so when scrolling stops on either of the last two rows
            // the next page is requested. Example: 20 comments plus the footer give a count of 21,
            // so a last visible position of 19 or more triggers it.
            if (view.getLastVisiblePosition() >= view.getCount() - 2) {
                loadNextPage();
            }
        }

    }

    private void loadComments() {
        // Without an article id nothing is requested and the footer keeps its state.
        if (TextUtils.isEmpty(articleId))
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("page", "" + page);
        // The uid is sent only when the user manager reports hasTask.
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        //获取评论列表
        RequestHelper.sendMappedRequest("http://api.gameapp.example/comment/newCmtList", new TypeToken<DataBean<CommentList>>() {
        }.getType(), tag, params, new HttpCallback<DataBean<CommentList>>() {

            @Override
            public void onError(VolleyError error) {
                updateFooterState(2, null);
            }

            @Override
            public void onStart() {
                showLoading(null);
            }

            @Override
            public void onSuccess(DataBean<CommentList> result) {
                // state uses updateFooterState's codes (1 success, 2 error, 3 no data) and starts
                // as error, so a response reporting an error shows the error footer with no
                // message.
                int state = 2;
                String message = null;
                List<NewsComment> list = null;
                if (result.noError()) {
                    if (comments == null)
                        comments = new ArrayList<>();
                    if (adapter == null) {
                        adapter = new NewsCommentAdapter(comments, activity);
                        setAdapter(adapter);
                    }

                    CommentList commentList = result.getData();

                    // Blacklisted authors are removed from the hot and normal lists in place; i
                    // steps back after each removal because the following entry shifts into slot
                    // i.
                    if (commentList != null && commentList.getHotCmtList() != null && commentList.getHotCmtList().size() > 0) {
                        for (int i = 0; i < commentList.getHotCmtList().size(); i++) {
                            if (InteractionHelper.getInstance().isInBlacklist(commentList.getHotCmtList().get(i).getUid())) {
                                commentList.getHotCmtList().remove(commentList.getHotCmtList().get(i));
                                i--;
                            }

                        }
                    }
                    if (commentList != null && commentList.getNormalCmtList() != null && commentList.getNormalCmtList().size() > 0) {
                        for (int i = 0; i < commentList.getNormalCmtList().size(); i++) {
                            if (InteractionHelper.getInstance().isInBlacklist(commentList.getNormalCmtList().get(i).getUid())) {
                                commentList.getNormalCmtList().remove(commentList.getNormalCmtList().get(i));
                                i--;
                            }
                        }
                    }
                    if (commentList != null) {
                        // Only the first parsed response takes all comments. With 3 hot comments,
                        // hotOffset becomes 5 and the adapter highlights position 3; without hot
                        // comments, hotOffset is 1. Later pages take only the normal list.
                        if (hotOffset == 0) {
                            if (commentList.getHotCmtList() != null && commentList.getHotCmtList().size() > 0) {
                                hotOffset = commentList.getHotCmtList().size() + 2;
                                adapter.highlightPosition = commentList.getHotCmtList().size();
                            } else {
                                hotOffset = 1;
                            }
                            list = commentList.getAllCommentList();
                        } else {
                            list = commentList.getNormalCmtList();
                        }
                    }
                    if (list != null && list.size() > 0) {
                        state = 1;
                        comments.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Any non-empty page re-enables next-page loading.
                        hasMore = true;// when hasMore has true it will loadNext
                    } else {
                        // An empty page after earlier comments ends paging and shows the
                        // error-style footer with the no-more-comments message.
                        if (comments != null && comments.size() > 0) {
                            state = 2;
                            hasMore = false;
                            message = AppApplication.getInstance().getString(R.string.comment_data_empty);

                        } else {
                            // With no comments at all, the footer shows no data and a placeholder
                            // NewsComment carrying only a type name is added to the list.
                            state = 3;

                            if (comments.size() == 0) {
                                NewsComment item = new NewsComment();
                                item.setCommentTypeName("最新评论");
                                comments.add(item);
                                adapter.notifyDataSetChanged();
                            }
                            hasMore = false;
                        }
                    }
                }
                updateFooterState(state, message);
            }
        });
    }

    /**
     * Maps state to a footer display (1 success, 3 no data, 2 error with message; other values
     * change nothing) and clears refreshing, which lets loadNextPage run again. Nothing happens
     * when there is no footer.
     */
    private void updateFooterState(final int state, final String messge) {
        if (footerView != null) {
            switch (state) {
                case 1:
                    footerView.showSuccess();
                    break;
                case 3:
                    footerView.showNoData();
                    break;
                case 2:
                    footerView.showError(messge);
                    break;
                default:
                    break;
            }
            refreshing = false;
        }
    }

    /**
     * Inserts a locally posted comment at hotOffset, after the hot entries when the first page had
     * any. An empty list first gets the same placeholder entry onSuccess adds. If hotOffset
     * exceeds the list size, the insertion throws, the exception is printed and the comment is not
     * added, but the adapter is still notified and the footer set to success.
     */
    public void addComment(NewsComment comment) {
        if (comments == null)
            comments = new ArrayList<>();
        if (comments.size() == 0) {
            NewsComment item = new NewsComment();
            item.setCommentTypeName("最新评论");
            comments.add(item);
        }
        try {
            comments.add(hotOffset, comment);
        } catch (IndexOutOfBoundsException ioobe) {
            ioobe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adapter == null) {
            adapter = new NewsCommentAdapter(comments, activity);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        updateFooterState(1, "");
    }


    public boolean isRefreshing() {
        return refreshing;
    }

    public void setIsRefreshing(boolean isRefreshing) {
        this.refreshing = isRefreshing;
    }

    /**
     * Does nothing unless success is true; otherwise asks an existing adapter to incrementPraise.
     */
    public void refreshAdapter(boolean success) {
        if (!success) {
            return;
        }
        if (adapter != null) {
            adapter.incrementPraise();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the footer's error page retries, reloading the current page without changing page.
        if (view.getId() == R.id.load_error_page) {
            loadComments();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void loadNextPage() {
        // page is advanced before the request and is not restored if it fails, so the error
        // footer's retry asks for that same new page.
        if (!isRefreshing() && hasMore) {
            page++;
            loadComments();
        }
    }

    /**
     * 显示Loading让用户知道正在加载数据
     */
    public void showLoading(String text) {
        if (footerView != null) {
            footerView.showLoading(text);
            refreshing = true;
        }
    }

    /**
     * 加载新闻的评论列表
     */
    public void loadArticleComments(Activity acti, String mArticleId, String mTag) {
        // Returns early for a missing or finishing activity, leaving the previous article's state
        // in place.
        if (acti == null || acti.isFinishing()) {
            return;
        }
        this.activity = acti;
        this.articleId = mArticleId;
        this.tag = mTag;
        // Starts from a fresh list and adapter, so a previous article's comments disappear at
        // once; hotOffset 0 makes the next response count as the first page.
        comments = new ArrayList<>();
        adapter = new NewsCommentAdapter(comments, this.activity);
        setAdapter(adapter);
        page = 1;
        hotOffset = 0;
        loadComments();
    }

    /**
     * 重新加载,只清空list、重新显示当前的评论view和footView
     */
    public void reloadArticleComments(Activity acti, String mArticleId, String mTag) {
        if (acti == null || acti.isFinishing()) {
            return;
        }
        this.activity = acti;
        this.articleId = mArticleId;
        this.tag = mTag;
        //每次仅仅是更新list view不用重新设置setAdapter
        if (comments == null) {
            comments = new ArrayList<>();
        } else {
            comments.clear();
        }
        if (adapter == null) {
            adapter = new NewsCommentAdapter(comments, this.activity);
        }
        if (getAdapter() == null) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        page = 1;
        hotOffset = 0;
        loadComments();
    }

    public void setEmptyViewOnClickListener(OnClickListener listener) {
        if (footerView != null) {
            footerView.setEmptyPageOnClickListener(listener);
        }
    }

    /**
     * Color is a color resource id resolved through the resources, not a color value.
     */
    public void setFootViewColor(int Color) {
        if (footerView != null)
            footerView.setBackgroundColor(getResources().getColor(Color));
    }

}
