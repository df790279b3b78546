/*
 * Shows one scrolling list of posts, picked by the "indexType" argument, and loads it page by page
 * through loadData. loadData merges each response into the inherited items list and adapter, and
 * reports status through showStateMessage. On a refresh, pageMark chooses between two results:
 * replacing the whole list, or putting new posts on top with a "100" marker row that separates
 * them from the older ones. seenIds filters out comment ids that were already loaded, and
 * reloadData clears it. The list reloads itself when the last refresh is older than
 * refreshIntervalSec; onResume, event type 4 and the handler message from checkRefreshTimeout all
 * run this check. A scroll listener slides topButton aside and back as the user scrolls, and it
 * starts load-more at the bottom; EventBus Bundle events update follow state, add freshly sent
 * posts and change like/comment counts.
 */
package com.app.micaihu.view.main.topic.tab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.topic.PostItemBean;
import com.app.micaihu.bean.topic.RecommendTopicList;
import com.app.micaihu.bean.topic.TopicInfo;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.base.BaseListFragment;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.StatHelper;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.app.micaihu.view.main.topic.postlist.PostListAdapter;
import com.app.utils.common.NumberUtils;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SizeUtils;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListFragment extends BaseListFragment<PostItemBean> {
    /**
     * Sent as the "type" request parameter; it defaults to "1", and only a list of type "1"
     * accepts newly sent posts from event type 2.
     */
    private String indexType;
    /**
     * First visible list position seen by the previous scroll callback; comparing it with the new
     * one tells which way the list moved.
     */
    private int firstVisibleItem;
    /**
     * Pixel top of the first visible child at the previous scroll callback, used when the first
     * visible position has not changed.
     */
    private int lastScrollTop;
    /**
     * Cleared when topButton starts sliding out and set again when that animation ends;
     * slideInHeader reads it to decide whether to wait.
     */
    private boolean headerVisible;
    /**
     * Index in items of the "100" marker row added by the last prepend refresh, so the next
     * prepend can remove it first; -1 means none.
     */
    int selectedPosition = -1;
    /**
     * 0 makes a refresh replace the list and 1 makes it prepend new posts with a marker. It is
     * sent as "mark", and any value of 1 or more picks the form request in loadData.
     */
    private int pageMark;
    private View headView;
    /**
     * Set by reloadData so the following pull-down keeps pageMark at 0; it is cleared once a
     * replacing refresh succeeds.
     */
    private boolean refreshing;
    private LinearLayout container;
    /**
     * resumeTime, pauseTime and lastRefreshTime are whole seconds since the epoch, truncated to
     * int.
     */
    private int resumeTime;
    private int pauseTime;
    private int lastRefreshTime;
    /**
     * Refresh age limit in seconds, read from preferences in onCreate; it falls back to 3600 when
     * the value is missing or cannot be parsed.
     */
    private int refreshIntervalSec;
    private OnListStateListener listStateListener;
    private View placeholderView;
    /**
     * Sent with every request and replaced by the server's value after each successful refresh.
     */
    private String lastGetTime = "";
    /**
     * Set by onScroll when the last visible row is within one row of the end, and read when
     * scrolling stops to start load-more.
     */
    private boolean atBottom;
    private HashMap<String, Object> extraParams;
    /**
     * Comment ids already in the list; key and value are the same id, and only the presence of the
     * key matters.
     */
    private HashMap<String, String> seenIds = new HashMap();

    /**
     * Handles what == 1 from checkRefreshTimeout. The lastRefreshTime > 0 guard blocks a reload
     * before the first successful refresh. Example: last refresh at 1000, interval 3600, now 4700
     * gives 3700 > 3600, so the list reloads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                if (lastRefreshTime > 0 && (currentTime - lastRefreshTime) > refreshIntervalSec) {
                    reloadData(true);
                }
            }
        }
    };

    /**
     * Filters the batch in place. It drops every post whose comment id is already in seenIds and
     * records each new id, so repeats inside the same batch are also dropped. Null entries are
     * kept and not recorded. Example: seenIds {a} and batch [a, b, b] leaves [b].
     */
    private void removeDuplicates(List<PostItemBean> newItems) {
        if (newItems != null) {
            // 按评论ID去重
            if (newItems.size() == 0) {
                return;
            }
            for (int i = 0; i < newItems.size(); i++) {
                if (i >= newItems.size()) {
                    return;
                }
                PostItemBean bean = newItems.get(i);
                if (bean == null) {
                    continue;
                }
                if (seenIds.get(bean.getICommentId()) == null) {
                    seenIds.put(bean.getICommentId(), bean.getICommentId());
                } else {
                    // After the removal the next element has shifted into index i, so i is
                    // decremented to check it on the next pass.
                    newItems.remove(i);
                    i--;
                }
            }

        }
    }


    /**
     * Returns the top offset of the first visible child in pixels. It is 0 when that row is fully
     * shown, negative as it scrolls off, and 0 when there is no child yet.
     */
    private int getScrollTop() {
        if (refreshListView == null || refreshListView.getChildAt(0) == null) {
            return 0;
        } else {
            return refreshListView.getChildAt(0).getTop();
        }
    }

    /**
     * true while topButton is in place; each direction change flips it once, so repeated scroll
     * callbacks in one direction start only one animation.
     */
    private boolean scrollingUp = true;
    /**
     * Stays false until the first touch, and the show/hide animation is skipped until then, so
     * scroll callbacks caused by layout or setSelection alone do not move the button.
     */
    private boolean touched = false;
    /**
     * Minimum pixel change in the first row's top that counts as movement when the first visible
     * position has not changed.
     */
    private int scrollThreshold = 2;

    /**
     * Slides topButton 70dp to the right over 600 ms; headerVisible stays false until the
     * animation ends.
     */
    private void slideOutHeader() {
        headerVisible = false;
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(topButton, "translationX", SizeUtils.dp2px(70));
        slideIn.setDuration(600);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headerVisible = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideIn.start();
    }


    /**
     * Slides topButton back to its place over 600 ms. If a slide-out is still running
     * (headerVisible false), the start is delayed by 1200 ms so the two animations do not fight.
     */
    private void slideInHeader() {
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(topButton, "translationX", 0);
        slideIn.setDuration(600);
        if (!headerVisible) {
            slideIn.setStartDelay(1200);
        }
        slideIn.start();
    }

    /**
     * Status 2 is loading, 0 and 1 are errors, 3 is success and 4 is empty. The full-page loadView
     * states are shown only when no posts are loaded, so an existing list stays visible on later
     * errors. The pull-to-refresh indicator and the listener's loading state close after 800 ms
     * for 0, 1 and 3, and at once for 4.
     */
    @Override
    protected void showStateMessage(int status, CharSequence message) {
        switch (status) {
            case 2:
                if (items == null || items.size() == 0) {
                    loadView.showLoading(message);
                }
                break;
            case 0:
            case 1:
                if (items == null || items.size() == 0) {
                    loadView.showErrorWithMessage(message);
                }
                if (refreshListView != null) {
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (listStateListener != null) {
                                listStateListener.hideLoading();
                            }
                        }
                    }, 800);
                }
                break;
            case 3:
                if (items == null || items.size() == 0) {
                    loadView.hide();
                }
                if (refreshListView != null) {
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (listStateListener != null) {
                                listStateListener.hideLoading();
                            }
                        }
                    }, 800);
                }
                break;
            case 4:
                if (items == null || items.size() == 0) {
                    loadView.showEmptyPage(0, "暂时没有帖子");
                }
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                break;
        }
        // A non-empty message also appears in notifyTextView for 2 seconds; a null or empty
        // message shows no banner.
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

    public TopicListFragment() {
    }

    private void addRecommendHead(List<TopicInfo> recommendTopicInfos) {
        headView = activity.getLayoutInflater().inflate(R.layout.layout_topic_recommend_head, null);
    }

    private boolean isFirstVisibleItem(int visibleItem) {
        return firstVisibleItem == visibleItem;
    }

    /**
     * Inserts a post at the top and records its id, so the same post is dropped if a later page
     * returns it. When the list was empty, status 3 first hides the loading or empty page. An
     * adapter is created if none exists yet.
     */
    public void addPost(PostItemBean bean) {
        if (bean == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList();
        }

        if (items.isEmpty()) {
            showStateMessage(3, "");
        }

        items.add(0, bean);
        seenIds.put(bean.getICommentId(),bean.getICommentId());

        if (adapter == null) {
            adapter = new PostListAdapter(items, getActivity(), true, indexType);
            if (refreshListView != null) {
                refreshListView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Waits 300 ms, then shows the "post sent" dialog on the top activity, unless it is finishing.
     * The title depends on shaidan, and the OK button is routed to this fragment's onClick, which
     * closes the dialog. extraParams is built once and reused.
     */
    private void showSendSuccessDialog(final boolean shaidan) {
        if (refreshListView == null) {
            return;
        }
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_send_post, null);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                if (shaidan) {
                    title.setText(AppApplication.getInstance().getString(R.string.send_post_shaidan_ok));
                } else {
                    title.setText(AppApplication.getInstance().getString(R.string.send_post_ok));
                }
                TextView btn = (TextView) view.findViewById(R.id.tv_ok);
                btn.setOnClickListener(TopicListFragment.this);
                if (extraParams == null) {
                    extraParams = new HashMap();
                    extraParams.put("local", 17);
                    extraParams.put("width", 280);
                }
                DialogManager.getInstance().showCustomDialog(view, activity, extraParams);
            }
        }, 300);
    }

    /**
     * The boolean is stored in refreshing so the next onPullDownToRefresh keeps pageMark at 0.
     * Clearing seenIds lets the reloaded posts pass removeDuplicates again, since the list is
     * replaced.
     */
    public void reloadData(boolean lastGetTime) {
        refreshing = lastGetTime;
        seenIds.clear();
        pageMark = 0;
        super.scrollToTop();
    }

    /**
     * Only schedules the check: after 300 ms the handler compares the time since the last refresh
     * with refreshIntervalSec.
     */
    public void checkRefreshTimeout() {
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 300);
    }

    public List getPosts() {
        return items;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The floating button opens the post composer with a slide-up transition.
        topButton.setVisibility(View.VISIBLE);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatHelper.logEvent("square_post", "广场_发帖");
                Intent intent = new Intent(activity, PostSendActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.translate_slide_in_bottom, R.anim.slide_out_left);
            }
        });

        // Returning false lets the list still handle the touch; the listener only records that the
        // user has touched the list.
        refreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                return false;
            }
        });

        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (atBottom) {
                        // Load-more is skipped while a refresh is still running.
                        if (refreshListView.isRefreshing()) {
                            return;
                        }
                        // Shows the load-more footer, then runs the pull-up path, which sets
                        // pageMark to 0 before loading.
                        refreshListView.startLoadMore();
                        onPullUpToRefresh(refreshListView);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10, visibleItemCount 9 and totalItemCount 20 give 19
                // >= 19, so atBottom becomes true one row before the real end.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount-1)) {//当滑动到底部
                    atBottom = true;
                } else {
                    atBottom = false;
                }
                if (!touched) {
                    return;
                }
                // With the same first row, the pixel top is compared: a falling top means the
                // content moved up, so the button hides; a rising top shows it again.
                if (isFirstVisibleItem(firstVisibleItem)) {
                    int scrollTop = getScrollTop();
                    boolean dy = (Math.abs(lastScrollTop - scrollTop) > scrollThreshold);
                    if (dy) {
                        if (lastScrollTop > scrollTop && scrollingUp) {
                            scrollingUp = false;
                            slideOutHeader();
                        } else if (lastScrollTop < scrollTop && !scrollingUp) {
                            scrollingUp = true;
                            slideInHeader();
                        }
                    }
                    lastScrollTop = scrollTop;
                } else {

                    // With a different first row, a higher index means the user moved down the
                    // list (hide) and a lower one means up (show). The baselines are then reset to
                    // the new row.
                    if (firstVisibleItem > TopicListFragment.this.firstVisibleItem && scrollingUp) {
                        scrollingUp = false;
                        slideOutHeader();
                    } else if (firstVisibleItem < TopicListFragment.this.firstVisibleItem && !scrollingUp) {
                        scrollingUp = true;
                        slideInHeader();
                    }
                    lastScrollTop = getScrollTop();
                    TopicListFragment.this.firstVisibleItem = firstVisibleItem;
                }

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The retry tap on the empty page reloads with refresh true; the tv_ok id comes from the
     * send-success dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.empty_page) {
            this.loadData(true);
        }

        if (v.getId() == R.id.tv_ok) {
            DialogManager.getInstance().dismissAlert();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing argument or missing key both fall back to list type "1".
            indexType = args.getString("indexType", "1");
        } else {
            indexType = "1";
        }
        // Registration here is undone in onDestroy, so events keep arriving while the view is
        // destroyed and recreated.
        EventBus.getDefault().register(this);

        refreshIntervalSec = NumberUtils.parseInt(PrefsManager.getInstance().getString(PreferenceKeys.topicExpireTime, "3600"), 3600);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the first load after the view is recreated does not send the previous view's
        // timestamp.
        lastGetTime = "";
    }

    /**
     * Dispatches on the Bundle's "type". Type 1 sets the follow value "parameter1" on every loaded
     * post by user "parameter2". Type 2 inserts a newly sent post into a type "1" list and shows
     * the success dialog. Type 3 forwards like and comment counts to the adapter, and unparsable
     * counts become 0. Type 4 repeats the refresh-age check, scrolling to the top before
     * reloading.
     */
    public void onEventMainThread(Bundle event) {
        if (event == null) {
            return;
        }

        int type = event.getInt("type");

        switch (type) {

            case 1:

                String value = event.getString("parameter1");
                String userId = event.getString("parameter2");
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        if (TextUtils.equals(items.get(index).getUid(), userId)) {
                            items.get(index).setIAttType(value);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:

                if (TextUtils.equals("1", indexType)) {
                    PostItemBean bean = (PostItemBean) event.getSerializable("post");
                    boolean shaidan = event.getBoolean("postTitle", false);
                    if (bean != null) {
                        // The inserted post is given ctype "1", so it is not mistaken for the
                        // "100" marker row.
                        bean.setCtype("1");
                        if (event.getSerializable("post") != null) {
                            addPost(bean);
                        }
                        showSendSuccessDialog(shaidan);
                    }
                }
                break;
            case 3:

                try {
                    boolean delete = event.getBoolean("delete", false);
                    String zanCount = event.getString("zan");
                    String commentCount = event.getString("comment");
                    updateZanComment(NumberUtils.parseInt(zanCount, 0), NumberUtils.parseInt(commentCount, 0), delete);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                if (lastRefreshTime > 0 && (currentTime - lastRefreshTime) > refreshIntervalSec) {
                    if (refreshListView != null) {
                        try {
                            refreshListView.getRefreshableView().setSelection(0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    reloadData(true);
                }
                break;
        }
    }

    /**
     * Subtracts the list's header rows and clamps the index into items. Tapping the "100" marker
     * row ("last seen here") scrolls back to the top.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headCount = this.refreshListView.getRefreshableView().getHeaderViewsCount();
        if (headCount > 0) {
            position -= headCount;
        }
        if (position >= items.size()) {
            position = items.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        if (TextUtils.equals(items.get(position).getCtype(), "100")) {
            this.scrollToTop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded so onResume can tell how long the screen was away.
        pauseTime = (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeTime = (int) (System.currentTimeMillis() / 1000);
        int pastTime = resumeTime - pauseTime;
        // Reloads only if the fragment was paused before, stayed away longer than the interval,
        // and already shows posts. Example: paused at 1000 and resumed at 5000 gives 4000 > 3600,
        // so it jumps to the top and reloads.
        if (pauseTime > 0 && pastTime > refreshIntervalSec) {
            if (items == null || items.isEmpty()) {
                return;
            }

            if (refreshListView != null) {
                refreshListView.getRefreshableView().setSelection(0);
            }
            reloadData(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listviewPullDownToRefresh) {
        // A pull by the user prepends new posts with a marker (pageMark 1); after reloadData the
        // same path replaces the list (pageMark 0).
        if (refreshing) {
            pageMark = 0;
        } else {
            pageMark = 1;
        }
        super.onPullDownToRefresh(listviewPullDownToRefresh);
        StatService.onEvent(activity, "042", "精品帖子列表下拉", 1);
    }

    @Override
    public void startActivity(Intent intent) {
        // Starts activities through the host activity when attached, and falls back to the
        // fragment's own startActivity otherwise.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    protected void loadData(final boolean refresh) {
        String url = "http://api.forum.example/topic/cmtList";
        HashMap params = new HashMap();
        // The request carries list type, page index from the base class, pageMark and lastGetTime;
        // uid is added only when hasTask() is true.
        params.put("type", "" + indexType);
        params.put("page", "" + pageIndex);
        params.put("mark", "" + pageMark);
        params.put("lastGetTime", "" + lastGetTime);
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        HttpCallback callback = new HttpCallback<DataBean<RecommendTopicList>>() {
            @Override
            public void onError(VolleyError error) {
                if (listStateListener!=null) {
                    listStateListener.hideLoading();
                }
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                showStateMessage(2, null);
                // The top loading indicator is shown only for a prepending refresh (refresh with
                // pageMark 1).
                if (refresh && pageMark == 1 && listStateListener != null) {
                    listStateListener.showLoading();
                }
            }

            @Override
            public void onSuccess(DataBean<RecommendTopicList> actionBean) {
                String message;
                message = actionBean != null ? actionBean.getMsg() : null;
                if (actionBean != null && actionBean.noError()) {
                    RecommendTopicList listBean = actionBean.getData();
                    if (listBean != null) {

                        List<PostItemBean> newBeens = listBean.getCmtList();
                        List<PostItemBean> newItems = newBeens;
                        if (newItems != null && newItems.size() > 0) {
                            if (items == null) {
                                items = new ArrayList();
                            }
                            // Duplicates are removed after the size check, so a batch of only
                            // known posts still goes down this path. With pageMark 1 it then holds
                            // just the marker, prepends nothing and shows no count banner.
                            removeDuplicates(newItems);
                            if (refresh) {
                                // Only refreshes update lastGetTime and lastRefreshTime, so
                                // loading later pages does not delay the automatic reload.
                                lastGetTime = listBean.getLastGetTime();
                                lastRefreshTime = (int) (System.currentTimeMillis() / 1000);
                                if (pageMark == 0) {
                                    items.clear();
                                    items.addAll(newItems);
                                    refreshing = false;
                                } else {
                                    // Removes the previous marker, but only if the row at
                                    // selectedPosition is still a marker.
                                    if (selectedPosition >= 0 && selectedPosition < items.size() && TextUtils.equals(items.get(selectedPosition).getCtype(), "100")) {
                                        items.remove(selectedPosition);
                                    }
                                    // 追加"上次看到这里"的标记项
                                    PostItemBean tempBean = new PostItemBean();
                                    tempBean.setCtype("100");
                                    // The marker goes after the new posts, so it sits between them
                                    // and the older posts once the batch is inserted at index 0.
                                    // Example: 5 new posts plus the marker are 6 rows, and
                                    // selectedPosition becomes 5.
                                    newItems.add(tempBean);

                                    if (newItems.size() > 1) {
                                        selectedPosition = newItems.size() - 1;
                                        try {
                                            items.addAll(0, newItems);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                items.addAll(newItems);
                            }
                            if (adapter == null) {
                                adapter = new PostListAdapter(items, activity, false, indexType);
                                refreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            if (refresh) {
                                if (newItems.size() > 1) {
                                    if (pageMark == 0) {
                                        showStateMessage(3, "");
                                    } else {
                                        // The count leaves out the marker row: a batch of 6 with
                                        // the marker reports 5 new posts.
                                        String text = "推荐引擎有" + "<font color='#5a9722'>" + (newItems.size() - 1) + "</font>" + "条新数据";
                                        showStateMessage(3, Html.fromHtml(text));
                                    }
                                } else {
                                    showStateMessage(3, "");
                                }
                            } else {
                                showStateMessage(3, "");
                            }
                        } else {
                            // An empty page shows the empty state when nothing is loaded;
                            // otherwise a "no more data" banner appears and the list stays.
                            if (items == null || items.size() == 0) {
                                showStateMessage(4, "");
                            } else {
                                showStateMessage(3, TopicListFragment.this.getString(R.string.pullup_nomore_data));
                            }
                        }
                    } else {
                        // A success response without data shows the shared error text from
                        // DataBean.
                        showStateMessage(1, DataBean.getErrorMsg());
                    }
                } else {
                    showStateMessage(1, message);
                }
            }
        };
        // pageMark 1 or more sends the request through the base class's form variant, and 0
        // through the plain one; both parse a DataBean of RecommendTopicList.
        if (pageMark >= 1) {
            requestNetworkForm(url, new com.google.gson.reflect.TypeToken<DataBean<RecommendTopicList>>() {
            }.getType(), params, callback);
        } else {
            requestNetwork(url, new com.google.gson.reflect.TypeToken<DataBean<RecommendTopicList>>() {
            }.getType(), params, callback);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // Load-more resets pageMark to 0, so its request uses the plain variant and never the
        // prepend path.
        pageMark = 0;
        super.onPullUpToRefresh(listViewPullToRefreshBase);
        StatService.onEvent(activity, "042", "精品帖子列表上拉", 1);
    }

    /**
     * Passes the new counts to the adapter; calls that arrive before any adapter exists are
     * ignored.
     */
    public void updateZanComment(int nextZan, int nextComment, boolean delete) {
        if (adapter != null) {
            ((PostListAdapter) adapter).updateCounts(nextZan, nextComment, delete);
        }
    }

    /**
     * Set as listStateListener to mirror loading state elsewhere: showLoading on a prepending
     * refresh, hideLoading when a refresh finishes or fails.
     */
    public interface OnListStateListener {
        void showLoading();

        void hideLoading();
    }
}
