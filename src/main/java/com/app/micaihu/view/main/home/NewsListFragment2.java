/*
 * Shows one tab of a paged news feed in a pull-to-refresh list and keeps its rows in the shared
 * `items` list that NewsListAdapter3 renders. loadData sends the page request. Its callback
 * filters each batch, inserts native ads, position-bound ad articles and a rank entity, rebuilds
 * the carousel and video headers, then hands the list to the adapter. showStateMessage switches
 * the load view and ends the refresh spinner. The scroll listener triggers load-more near the
 * bottom, slides the floating post button, and releases a playing video once its row leaves the
 * screen. Item clicks route the article, mark it read and store it in the local database.
 */
package com.app.micaihu.view.main.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.account.PushHelper;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.ui.banner.BannerPagerAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.NewsList;
import com.app.micaihu.bean.news.VideoEntity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.MilitaryConfig.IntentKeys;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.PairViewPager;
import com.app.micaihu.base.BaseListFragment2;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.StatHelper;
import com.app.micaihu.videoplayer.MediaPlayerHolder;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.search.SearchActivity;
import com.app.utils.common.NetworkProvider;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.extras.RefreshCallbacks;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.LogUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsListFragment2 extends BaseListFragment2<NewsEntity> implements RefreshCallbacks.OnRefreshListener2 {

    /**
     * Video header view. It is only built while this is null, so it is created at most once per
     * fragment instance.
     */
    private View videoHeader;
    /**
     * Background job that stores a clicked article under its id, serialized by NetworkProvider, so
     * the local database call stays off the UI thread.
     */
    private static class SaveArticleTask implements Runnable {
        private NewsEntity article;

        public SaveArticleTask(NewsEntity entity) {
            this.article = entity;
        }

        @Override
        public void run() {
            DatabaseManager.getInstance().saveArticle(article.getArticleId(), NetworkProvider.getInstance().serialize(article));
        }
    }
    /**
     * Copied from the "type" argument; the value "3" turns off releasing the video on scroll.
     */
    private String sourceType;
    /**
     * Native ad settings from the latest response that carried any; a response with an empty ad
     * config keeps the previous settings.
     */
    private List<NativeAd> nativeAds;
    private int circleNum, themeVersion;
    private NativeAd circleAd;
    /**
     * touched stays false until the list gets its first touch event, which keeps the floating
     * button still during scrolls no user made. nearBottom is recomputed on every scroll and read
     * when scrolling stops.
     */
    private boolean loaded, created, touched = false, nearBottom;
    private String type, tabName;
    /**
     * Sent as the "mark" parameter. Zero takes the first-page path, which uses a POST request and
     * builds headers and the rank entity.
     */
    private int pageMark;
    /**
     * Ids of every article already accepted by filterArticles. Nothing here clears it, so an
     * article seen in an earlier batch is dropped from later ones.
     */
    private HashMap<String, String> seenIds = new HashMap<String, String>();
    private MainActivity.MainActivityCallback pageCallback;
    private List<NewsEntity> adArticles;
    /**
     * Rank entity of article type 28, present only when the response has a non-empty rank list.
     */
    private NewsEntity rankEntity;
    /**
     * Index where the rank entity goes. It defaults to 0, so a rank entity lands at the top unless
     * a valid position was computed.
     */
    private int rankIndex;
    private View carouselHeader;
    private Handler carouselHandler;
    private Timer carouselTimer;
    private boolean headerVisible = true;
    /**
     * lastFirstVisible and lastScrollTop remember the previous scroll sample. scrollSlop is the
     * pixel change a same-row scroll must exceed before the button moves.
     */
    private int lastFirstVisible, lastScrollTop, scrollSlop = 2;
    /**
     * removedIndex is where the appended load entry sits in items, so the next batch can take it
     * out first. adOffset counts the articles already passed through insertRandomAds.
     */
    int removedIndex = -1, adOffset;
    /**
     * Index of the last ad article found by filterArticles in refresh mode; the next batch is
     * inserted right after it.
     */
    int insertIndex = -1;

    //过滤
    private void filterArticles(List<NewsEntity> articles, boolean refresh) {
        // Removes bad and duplicate entries in place. The loop steps i back after each removal so
        // the element that moved into slot i is checked too. Null entries are kept.
        if (articles == null || articles.size() == 0)
            return;
        NewsEntity news;
        for (int i = 0; i < articles.size(); i++) {
            if (i < articles.size()) {
                news = articles.get(i);
                if (news != null) {
                    // A video entry survives only with urlStatus "1", "2" or "3" and at least one
                    // of its two video urls set.
                    if (TextUtils.equals(news.getArticleType(), "3") || TextUtils.equals(news.getArticleType(), "12")) { // 视频过滤
                        if (!TextUtils.equals(news.getUrlStatus(), "1") && !TextUtils.equals(news.getUrlStatus(), "2") && !TextUtils.equals(news.getUrlStatus(), "3")) {
                            articles.remove(i);
                            i--;
                            continue;
                        } else if (TextUtils.isEmpty(news.getVideoUrl()) && TextUtils.isEmpty(news.getVideoCurl())) {
                            articles.remove(i);
                            i--;
                            continue;
                        }
                    }

                    // Types for which ArticleRouter has no name are dropped, because the list
                    // cannot route them.
                    if (TextUtils.isEmpty(ArticleRouter.getArticleTypeName(news.getArticleType()))) {
                        articles.remove(i);
                        i--;
                        continue;
                    }

                    if (refresh) { // 记录广告位置
                        //如果是广告，记录位置
                        if ("1".equals(news.getArticleAttr()) && !"10".equals(news.getArticleType())) { //判断广告的类型
                            // Overwritten on each match, so it ends up as the index of the last ad
                            // article in the filtered batch. Entries removed later in the loop can
                            // shift it.
                            insertIndex = i;
                        }
                    }

                    //去重复
                    if (seenIds.get(news.getArticleId()) == null) {
                        // The first occurrence of an id claims it; every later article with the
                        // same id, in this batch or a later one, is removed.
                        seenIds.put(news.getArticleId(), news.getArticleId());
                    } else {
                        articles.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Returns null when the rank list is empty. Otherwise it returns a bare entity that only
     * carries type 28; the adapter draws it from the rank list it was given.
     */
    private NewsEntity buildRankEntity(DataBean<NewsList> dataBean) {
        NewsEntity rankEntity = null;
        if (dataBean.getData().getRankList() != null && dataBean.getData().getRankList().size() > 0) {
            rankEntity = new NewsEntity();
            rankEntity.setArticleType("28");
        }
        return rankEntity;
    }


    /**
     * Top offset of the first visible child, or 0 when the list has no children. The scroll
     * listener uses it to tell the direction of small scrolls that stay inside one row.
     */
    private int getHeaderTop() {
        if (refreshListView != null && refreshListView.getChildAt(0) != null) {
            return refreshListView.getChildAt(0).getTop();
        }
        return 0;
    }

    private boolean animFinished;

    /**
     * Slides the post button 70dp sideways over 600 ms. animFinished becomes true only when the
     * slide ends, which showBarAnimation reads.
     */
    private void hideBarAnimation() {
        animFinished = false;
        ObjectAnimator translationUp = ObjectAnimator.ofFloat(notifyImage, "translationX", SizeUtils.dp2px(70f));
        translationUp.setDuration(600);
        translationUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationUp.start();
    }

    /**
     * Slides the button back to its resting x. When no hide has finished (including before the
     * first hide), the slide waits 1200 ms first.
     */
    private void showBarAnimation() {
        ObjectAnimator translationUp = ObjectAnimator.ofFloat(notifyImage, "translationX", 0);
        translationUp.setDuration(600);
        if (!animFinished) {
            translationUp.setStartDelay(1200);
        }
        translationUp.start();
    }


    /**
     * With clear set, it only removes the existing headers and returns. Otherwise it builds the
     * carousel from carouselList and, once, the two-item video header from videoList.
     */
    private void addHeaders(final List<NewsEntity> carouselList, List<VideoEntity> videoList, boolean clear) {
        if (refreshListView == null) return;
        if (clear) {
            // Only acts when the list reports more than one header view.
            if (refreshListView.getRefreshableView().getHeaderViewsCount() > 1) { // 移除头部
                if (carouselHeader != null) {
                    refreshListView.getRefreshableView().removeHeaderView(carouselHeader);
                }
                if (videoHeader != null) {
                    refreshListView.getRefreshableView().removeHeaderView(videoHeader);
                }
                // Only the carousel reference is dropped. videoHeader keeps its reference, so the
                // null check further down keeps a new video header from being added.
                carouselHeader = null;
            }
            return;
        }

        /*轮播图*/
        if (carouselList != null && carouselList.size() != 0) {
            // An earlier carousel is removed before the new one is added, so refreshing does not
            // stack carousels.
            if (refreshListView.getRefreshableView().getHeaderViewsCount() > 1) {
                if (carouselHeader != null) {
                    refreshListView.getRefreshableView().removeHeaderView(carouselHeader);
                }
            }
            carouselHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newslist_head1, null);
            final ArrayList<ImageView> list = new ArrayList<ImageView>();
            final TextView textView = (TextView) carouselHeader.findViewById(android.R.id.text1);
            final ViewGroup points = (ViewGroup) carouselHeader.findViewById(android.R.id.widget_frame);
            final PairViewPager viewPager = carouselHeader.findViewById(R.id.head_vp);
            // The limit covers every real page plus the two wrap-around copies, so no page is
            // destroyed while the timer cycles.
            viewPager.setOffscreenPageLimit(carouselList.size() + 2);
            for (int i = 0; i < carouselList.size(); i++) {
                NewsEntity entity = carouselList.get(i);
                if (entity != null) {
                    // For more than one item, a copy of the last item goes in front of the first.
                    // Three items A, B, C become the pages C', A, B, C, A', and page 1 is the
                    // first real item.
                    if (i == 0 && carouselList.get(carouselList.size() - 1) != null && carouselList.size() > 1) { // 头部填充
                        NewsEntity tempArticle = carouselList.get(carouselList.size() - 1);
                        if (tempArticle.getArticleThumb() != null && tempArticle.getArticleThumb().length > 0) {
                            CustomImageView imageView = new CustomImageView(activity);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            imageView.setLayoutParams(params);
                            imageView.setTag(carouselList.get(carouselList.size() - 1));
                            ImageLoader.getInstance().loadDraweeUri(imageView, tempArticle.getArticleThumb()[0]);
                            list.add(imageView);
                        }
                    }
                    // Only items with a thumbnail get a page and an indicator dot, so the dot
                    // count equals the number of real pages.
                    if (entity.getArticleThumb() != null && entity.getArticleThumb().length > 0) {
                        CustomImageView imageView = new CustomImageView(activity);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(params);
                        imageView.setTag(entity);
                        ImageLoader.getInstance().loadDraweeUri(imageView, entity.getArticleThumb()[0]);
                        list.add(imageView);

                        ImageView view = new ImageView(activity);
                        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                                ScreenUtils.dpToPx(activity, 7), ScreenUtils.dpToPx(activity, 5));
                        view.setLayoutParams(pointParams);
                        view.setImageResource(R.drawable.news_list_head_yuandian_selector);
                        points.addView(view);
                    }
                    // The copy of the first item goes after the last real page, which closes the
                    // loop on the right side.
                    if (i == carouselList.size() - 1 && carouselList.get(0) != null && carouselList.size() > 1) {
                        if (carouselList.get(0).getArticleThumb() != null && carouselList.get(0).getArticleThumb().length > 0) {
                            CustomImageView imageView = new CustomImageView(activity);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            imageView.setLayoutParams(params);
                            imageView.setTag(carouselList.get(0));
                            ImageLoader.getInstance().loadDraweeUri(imageView, carouselList.get(0).getArticleThumb()[0]);
                            list.add(imageView);
                        }
                    }
                }
            }

            // With a single dot there is nothing to indicate, and the timer below is also skipped.
            if (points.getChildCount() <= 1) {// 如果是1.隐藏圆点
                points.setVisibility(View.GONE);
            }

            // viewpager适配器
            final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(list, points, carouselList, textView, activity, viewPager);
            viewPager.setAdapter(bannerPagerAdapter);
            // Page 0 is the wrap-around copy, so the carousel opens on the first real item; the
            // title and dot set below match it.
            viewPager.setCurrentItem(1);
            viewPager.setOnPageChangeListener(bannerPagerAdapter);
            if (carouselList.get(0) != null) {
                textView.setText(carouselList.get(0).getArticleTitle());
            }
            if (points.getChildAt(0) != null) {
                points.getChildAt(0).setSelected(true);
            }

            ScreenUtils.setWidthAndHeightRatio(viewPager, 0.4f);

            // Every 5 s the timer thread posts message 0, and the handler moves the pager on the
            // handler's thread. When the last real page (count - 2) is showing it jumps back to 1.
            // With 5 pages it goes 1, 2, 3, 1.
            if (points.getChildCount() > 1) {
                // 定时器
                carouselHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                if (viewPager == null)
                                    return;
                                if (viewPager.getCurrentItem() == bannerPagerAdapter.getCount() - 2) {
                                    viewPager.setCurrentItem(1);
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                                break;

                            default:
                                break;
                        }

                    }
                };
                // Cancels any timer left from an earlier carousel so two timers never advance the
                // same pager.
                if (carouselTimer != null) {
                    carouselTimer.cancel();
                    carouselTimer = null;
                }
                carouselTimer = new Timer();
                carouselTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        carouselHandler.sendEmptyMessage(0);
                    }
                }, 5000, 5000);
            }

            // The new carousel goes after any headers already present.
            refreshListView.getRefreshableView().addHeaderView(carouselHeader);
        }

        // 广场 视频
        if (videoList != null && videoList.size() >= 2 && videoHeader == null) {
            videoHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_video, null);
            CustomImageView firstImage1 = videoHeader.findViewById(R.id.first_image);
            TextView firstTitle = videoHeader.findViewById(R.id.first_title);
            TextView firstChannel = videoHeader.findViewById(R.id.fist_channel);
            TextView firstQishu = videoHeader.findViewById(R.id.fist_qishu);
            final VideoEntity first = videoList.get(0);
            if (first.getArticleThumb() != null && first.getArticleThumb().length > 0) {
                ImageLoader.getInstance().loadDraweeFile(firstImage1, first.getArticleThumb()[0]);
            }
            firstTitle.setText(first.getArticleTitle());
            firstChannel.setText(first.getClickNum());
            firstQishu.setText(first.getCommentNum());
            videoHeader.findViewById(R.id.first_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoDetailActivity.class);
                    // The detail screen receives the article id as "parameter1" and "1" as
                    // "parameter2"; the second slot below sends the same extras.
                    intent.putExtra("parameter1", first.getArticleId());
                    intent.putExtra("parameter2", "1");
                    activity.startActivity(intent);
                    StatService.onEvent(AppApplication.getInstance(), "067", "推荐列表顶部视频点击", 1);//百度统计
                }
            });

            CustomImageView secondImage = videoHeader.findViewById(R.id.second_image);
            TextView secondImageTitle = videoHeader.findViewById(R.id.second_title);
            TextView secondImageChannel = videoHeader.findViewById(R.id.second_channel);
            TextView secondImageQishu = videoHeader.findViewById(R.id.second_qishu);
            final VideoEntity second = videoList.get(1);
            if (second.getArticleThumb() != null && second.getArticleThumb().length > 0) {
                ImageLoader.getInstance().loadDraweeFile(secondImage, second.getArticleThumb()[0]);
            }
            secondImageTitle.setText(second.getArticleTitle());
            secondImageChannel.setText(second.getClickNum());
            secondImageQishu.setText(second.getCommentNum());
            videoHeader.findViewById(R.id.second_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoDetailActivity.class);
                    intent.putExtra("parameter1", second.getArticleId());
                    intent.putExtra("parameter2", "1");
                    activity.startActivity(intent);

                    StatService.onEvent(AppApplication.getInstance(), "067", "推荐列表推荐视频点击", 1);//百度统计
                }
            });

            refreshListView.getRefreshableView().addHeaderView(videoHeader);
        }

    }


    /**
     * 加载广告
     */
    private void insertNativeAds(List<NewsEntity> newsList) {
        // Does nothing until some response has delivered an ad config. The current item count is
        // the offset, so ad spacing follows on from the rows already shown.
        if (nativeAds != null && nativeAds.size() != 0) {
            int offset = items == null ? 0 : items.size();
            AdUtils.insertAdsIntoNewsWithInterval(newsList, nativeAds, offset, circleNum, circleAd);
        }
    }

    /**
     * 随机序列 加广告
     */
    private void insertRandomAds(List<NewsEntity> newsList, List<NativeAd> nativeAds) {
        // adOffset is the running count of earlier batch sizes, so random ad slots continue across
        // pages.
        AdUtils.insertAdsIntoNews(newsList, nativeAds, adOffset);
    }

    /**
     * 插入广告 指定位置
     */
    private void insertAdsAtPositions(List<NewsEntity> adArticles, List<NewsEntity> articles) {
        // Places each ad article at its 1-based position in the whole feed. Example: with 10 items
        // already shown and ad positions 12 and 15, i=1 gives cur=12, and the ad goes to batch
        // index 1, which is feed position 12.
        if (adArticles == null || adArticles.size() == 0) return;
        if (articles == null || articles.size() == 0) return;

        // Absolute 1-based position of the first article in this batch.
        int startPos = (items == null ? 0 : items.size()) + 1;
        int itemCount = articles.size();
        for (int i = 0; i < itemCount; i++) {
            int cur = i + startPos;
            // The early exit takes the last ad's position as the upper bound, so adArticles is
            // expected in ascending position order.
            if (cur > adArticles.get(adArticles.size() - 1).getAdPosition()) {
                break;
            }
            for (int j = 0; j < adArticles.size(); j++) {
                if (cur == adArticles.get(j).getAdPosition()) {
                    // Inserting shifts the article at i one step on; raising itemCount keeps the
                    // end of the batch in reach. Only one ad is placed per position.
                    articles.add(i, adArticles.get(j));
                    itemCount++;
                    break;
                }
            }
        }
    }


    /**
     * States 0 and 1 are failures, 2 is loading and 3 is done. The message is always passed to
     * showNotice at the end, whatever the state.
     */
    @Override
    protected void showStateMessage(int state, CharSequence message) {
        switch (state) {
            case 0: // 失败
            case 1: // 错误
                // The full-page error shows only when nothing is listed; otherwise the loaded rows
                // stay and only the notice appears.
                if (items == null || items.size() == 0) {
                    loadView.showErrorWithMessage(message);
                }
                if (refreshListView != null) {
                    // The 800 ms delay lets the refresh header finish showing before it closes and
                    // the activity callback is cancelled.
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (pageCallback != null) {
                                pageCallback.onCancel();
                            }
                        }
                    }, 800);
                }
                break;
            case 2: // 加载
                if (items == null || items.size() == 0) {
                    loadView.showLoading(message);
                }
                break;
            case 3: // 完成
                // On completion an empty list shows the empty page instead of a blank list.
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
                            if (pageCallback != null) {
                                pageCallback.onCancel();
                            }
                        }
                    }, 800);
                }
                break;
        }
        showNotice(message);
    }

    /**
     * Returns the live list the adapter renders, not a copy.
     */
    public List getData() {
        return items;
    }

    /**
     * This callback gets onRefresh when a new load starts and onCancel when a load ends or fails.
     */
    public void setCallback(MainActivity.MainActivityCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    public void onSearchClick(View view) {
        startActivity(new Intent(activity, SearchActivity.class));
    }

    /**
     * Only the "推荐" tab shows the floating post button. Tapping it logs an event and opens the
     * post screen with a slide-in animation.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ("推荐".equals(tabName)) {
            notifyImage.setVisibility(View.VISIBLE);
            notifyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatHelper.logEvent("square_post", "广场_发帖");
                    Intent intent = new Intent(activity, PostSendActivity.class);
                    startActivity(intent);
                    NewsListFragment2.this.activity.overridePendingTransition(R.anim.translate_slide_in_bottom, R.anim.slide_out_left);
                }
            });
        } else {
            notifyImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored before the base class sees it.
        if (v == null)
            return;
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.search) {
            startActivity(new Intent(activity, SearchActivity.class));
        }
    }

    @TargetApi(12)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments fall back to type "0", tab name "null" (the literal string) and a null
        // sourceType.
        type = args != null ? args.getString(IntentKeys.ID, "0") : "0";
        tabName = args != null ? args.getString(IntentKeys.NAME, "null") : "null";
        sourceType = args != null ? args.getString("type", null) : null;
        // Gates the push prompt in setUserVisibleHint, which can run before onCreate.
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts again from the first-page request path.
        pageMark = 0;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The timer thread and any pending pager message are stopped so the carousel no longer
        // advances once the view is gone.
        if (carouselTimer != null) {
            carouselTimer.cancel();
            carouselTimer = null;
        }
        if (carouselHandler != null) {
            carouselHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View selectView, int position, long id) {
        // ListView positions include header rows. With two headers, position 2 maps to items[0].
        if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
            position -= refreshListView.getRefreshableView().getHeaderViewsCount();
        }

        // Clamped into the item range, so a click on a header or a stray position opens the
        // nearest item.
        if (position >= items.size())
            position = items.size() - 1;
        else if (position < 0)
            position = 0;
        final NewsEntity entity = items.get(position);
        if (entity == null) {
            return;
        }
        // Analytics are sent only for titled items, split by video, article and game types and by
        // tab.
        if (!NumberUtils.isEmpty(entity.getArticleTitle())) {
            switch (entity.getArticleType()) {
                case "3":
                case "12":
                    if ("推荐".equals(tabName)) {
                        AnalyticsUtils.trackEventObject("videolist_click", TrackingEvents.INSTANCE.getRecommend());
                    } else if ("热点".equals(tabName)) {
                        AnalyticsUtils.trackEventObject("videolist_click", TrackingEvents.INSTANCE.getHot());
                    }
                    StatService.onEvent(activity, "055", "信息流_视频", 1); // 百度统计
                    break;
                case "1":
                case "17":
                case "2":
                    if ("推荐".equals(tabName)) {
                        AnalyticsUtils.trackEventObject("articlelist_click", TrackingEvents.INSTANCE.getRecommend());
                    } else if ("热点".equals(tabName)) {
                        AnalyticsUtils.trackEventObject("articlelist_click", TrackingEvents.INSTANCE.getHot());
                    }
                    StatService.onEvent(activity, "055", "信息流_文章", 1); // 百度统计
                    break;
                case "24":
                case "18":
                case "19":
                case "25":
                    if ("推荐".equals(tabName)) {
                        AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getGame());
                    }
                    break;
            }
        }

        //跳转页面
        if (!ArticleRouter.openArticle(entity, activity, "1")) {
            // When the router does not open the entry and it is the type-100 load entry, the click
            // resets the list and stops here.
            if (TextUtils.equals(entity.getArticleType(), "100")) {
                resetListView();
                StatService.onEvent(activity, "032", tabName, 1); // 百度统计
                return;
            }
        }


        // Disabling the title shows the row as read at once, before the adapter redraws.
        TextView itemTitle = selectView.findViewById(R.id.item_public_title);
        if (itemTitle != null) {
            itemTitle.setEnabled(false);
        }

        // Marks the article as read for the adapter, which keeps the read style after redraws.
        NewsListAdapter3.markNewsSeen(entity.getArticleId()); // 标记已读

        // save the article to the local db on a background thread
        SaveArticleTask task = new SaveArticleTask(entity);
        // A one-thread pool runs the single save. shutdown still lets that queued task finish and
        // lets the thread end afterwards.
        ExecutorService service = Executors.newFixedThreadPool(1);
        service.execute(task);
        service.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A theme change made elsewhere is picked up on return by redrawing every row once.
        if (themeVersion != AppConstants.themeVersion) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            themeVersion = AppConstants.themeVersion;
        }
        onPageShown();
        try {
            // Offers the push prompt only when the flag is set, onCreate has run, the tab is
            // visible and the main activity shows no badge. Any exception is printed and
            // swallowed.
            if (AppConstants.hasFocusNewsPush && created && this.getUserVisibleHint()) {
                if (activity instanceof MainActivity) {
                    if (((MainActivity) activity).getBadgeCount() == 0) {
                        PushHelper.getInstance().showPushIfNeeded(getActivity(), null, "6");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from the first-page path before the base class loads.
        pageMark = 0;
        super.onPullDownToRefresh(refreshView);
        StatService.onEvent(activity, "066", "推荐列表下拉", 1);
    }

    /**
     * Called on resume and whenever the tab becomes visible; it has no body here.
     */
    public void onPageShown() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onPageShown();
        }
        try {
            // Same push check as onResume, so switching to this tab can also trigger the prompt.
            if (AppConstants.hasFocusNewsPush && created && this.getUserVisibleHint()) {
                if (activity instanceof MainActivity) {
                    if (((MainActivity) activity).getBadgeCount() == 0) {
                        PushHelper.getInstance().showPushIfNeeded(getActivity(), null, "6");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Starts from the host activity when there is one, so the transition set in
        // onActivityCreated applies to that activity.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    protected void loadData(final boolean isNew) {
        HashMap<String, String> params = new HashMap<String, String>();
        // page comes from the base class and mark from pageMark. The callback below reads isNew to
        // decide between replacing and appending.
        params.put("type", type + "");
        params.put("page", page + "");
        params.put("mark", pageMark + ""); // 文章标记

        HttpCallback<DataBean<NewsList>> httpCallback = new HttpCallback<DataBean<NewsList>>() {

            @Override
            public void onStart() {
                // Loading state shows the spinner only for an empty list. Only a new load also
                // tells the activity callback that a refresh began.
                showStateMessage(2, null);
                if (isNew) {
                    if (pageCallback != null) {
                        pageCallback.onRefresh();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (pageCallback != null) {
                    pageCallback.onCancel();
                }
                showStateMessage(0,
                        AppApplication.getInstance().getString(R.string.neterror));
            }

            @Override
            public void onSuccess(DataBean<NewsList> value) {
                // A response that reports an error, or has no data, ends in state 1 with a server
                // or default message.
                if (value.noError()) {
                    NewsList data = value.getData();
                    if (data != null) {
                        //广告
                        if (data.getAdConfig() != null && data.getAdConfig().size() > 0) {
                            // Ad settings are replaced only when the new config is non-empty.
                            nativeAds = data.getAdConfig();
                            circleNum = data.getCircleNum();
                            circleAd = data.getCircleAdConfig();
                        }

                        //位置插入广告文章
                        if (data.getAdArcList() != null && data.getAdArcList().size() > 0) {
                            adArticles = data.getAdArcList();
                        }

                        List<NewsEntity> articles = data.getNewsList();
                        if (articles != null && articles.size() > 0) {
                            if (items == null) {
                                items = new ArrayList<NewsEntity>();
                            }
                            if (isNew) {
                                // A new load replaces everything listed, in both branches below.
                                items.clear();
                                if (pageMark == 0) {
                                    // First page: rebuild headers, add native and positional ads,
                                    // then put the rank entity in.
                                    addHeaders(data.getGameCarouselList(), data.getVideoList(), false);

                                    LogUtils.i(getClass().getSimpleName(), "------- " + articles.size());
                                    insertNativeAds(articles);
                                    LogUtils.i(getClass().getSimpleName(), "->  " + articles.size());
                                    insertAdsAtPositions(adArticles, articles);
                                    items.addAll(articles);

                                    rankEntity = buildRankEntity(value);
                                    if (rankEntity != null) {
                                        int rankIndex = 0;
                                        // rankListPosition is 1-based. With 20 items, 5 gives
                                        // index 4, 30 or more gives 19, and 0 or 1 gives 0.
                                        if (value.getData().getRankListPosition() >= items.size()) {
                                            rankIndex = items.size() - 1;
                                        } else if (value.getData().getRankListPosition() > 1) {
                                            rankIndex = value.getData().getRankListPosition() - 1;
                                        }

                                        if (rankIndex >= 0 && rankIndex < items.size()) {
                                            NewsListFragment2.this.rankIndex = rankIndex;
                                        }
                                    }

                                    // rankIndex is the field, so when the range check above fails,
                                    // the index from an earlier load is used.
                                    if (NewsListFragment2.this.rankIndex > -1 && rankEntity != null) {
                                        items.add(NewsListFragment2.this.rankIndex, rankEntity); // 插入插件
                                    }
                                } else {
                                    // Takes out the load entry appended by the previous batch,
                                    // when its index is still valid.
                                    if (removedIndex >= 0 && removedIndex < items.size())
                                        items.remove(removedIndex); // 删除上次插入的加载条目

                                    // Pages after the first drop the carousel and video headers.
                                    addHeaders(data.getGameCarouselList(), data.getVideoList(), true);

                                    insertRandomAds(articles, data.getRandAdConfig());
                                    // Counted after the random ads were inserted, so the next
                                    // batch's offset includes them.
                                    adOffset += articles.size();
                                    NewsEntity entity = new NewsEntity(); // 末尾添加加载
                                    // A type-100 entry goes at the end of the batch. Clicking it
                                    // resets the list (see onItemClick).
                                    entity.setArticleType("100");
                                    articles.add(entity);

                                    if (articles.size() > 1) {
                                        // The batch goes in after insertIndex, so the load entry
                                        // ends up at insertIndex + batch size. Example:
                                        // insertIndex 2 and 6 entries gives indexes 3 to 8, and
                                        // removedIndex 8. When insertIndex + 1 is past the end,
                                        // the batch is appended.
                                        removedIndex = articles.size() + insertIndex;
                                        try {
                                            if (insertIndex + 1 > items.size()) {
                                                items.addAll(items.size(), articles);
                                            } else {
                                                items.addAll(insertIndex + 1, articles);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // Puts only the load entry back, at its old index or
                                            // at the end when that index is out of range.
                                            if (removedIndex > items.size()) {
                                                items.add(items.size(), entity);
                                            } else {
                                                items.add(removedIndex, entity);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Paging further: filtering runs only here, and it also records
                                // insertIndex for the next new batch.
                                filterArticles(articles, true); // 过滤一遍
                                insertNativeAds(articles);
                                insertAdsAtPositions(adArticles, articles);
                                items.addAll(articles);
                            }

                            // The first success creates the adapter with the rank list and rank
                            // name. Later ones only update the game list, when non-empty, and
                            // redraw.
                            if (adapter == null) {
                                List<GameCenterEntity> gameCenterList = value.getData().getRankList();
                                String rankName = value.getData().getRankName();
                                adapter = new NewsListAdapter3(items, activity, sourceType, tabName, gameCenterList, rankName);
                                refreshListView.setAdapter(adapter);
                            } else {
                                try {
                                    List<GameCenterEntity> gameCenterList = value.getData().getRankList();
                                    if (gameCenterList != null && gameCenterList.size() > 0) {
                                        ((NewsListAdapter3) adapter).setGameCenterList(gameCenterList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                            }

                            if (isNew) {
                                // The type-100 entry is excluded from the count: a batch of 6
                                // entries reports 5 new items. The first-page path shows no count,
                                // and a batch with nothing beyond the load entry reports that
                                // there is no more data.
                                if (articles.size() > 1) {
                                    if (pageMark != 0) {
                                        int count = articles.size() - 1;
                                        String message = "推荐引擎有<font color='#5a9722'>" + count + "</font>条新数据";
                                        showStateMessage(3, Html.fromHtml(message));
                                    } else {
                                        showStateMessage(3, "");
                                    }
                                } else {
                                    showStateMessage(3,
                                            getString(R.string.pullup_nomore_data));
                                }
                                // After a new load the post button slides back, in case scrolling
                                // had hidden it.
                                showBarAnimation();
                            } else {
                                showStateMessage(3, "");
                            }
                        } else {
                            showStateMessage(3,
                                    getString(R.string.pullup_nomore_data));
                        }
                    } else {
                        showStateMessage(1, DataBean.getErrorMsg());
                    }
                } else {
                    showStateMessage(1, value.getMsg());
                }
            }

        };

        // pageMark of 1 or more sends a GET; 0 sends a POST. Both parse into the same DataBean
        // type and share the callback.
        if (pageMark >= 1) {
            sendGetRequest("http://api.newsfeed.example/news/newsList",
                    new com.google.gson.reflect.TypeToken<DataBean<NewsList>>() {
                    }.getType(), params,
                    httpCallback);

        } else {
            sendPostRequest("http://api.newsfeed.example/news/newsList",
                    new com.google.gson.reflect.TypeToken<DataBean<NewsList>>() {
                    }.getType(), params,
                    httpCallback);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up also resets pageMark to 0 before the base class loads the next page.
        pageMark = 0;

        super.onPullUpToRefresh(refreshView);
        StatService.onEvent(activity, "066", "推荐列表上拉", 1);
    }

    @Override
    protected void initViews() {
        refreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still handles the touch itself.
                touched = true;
                return false;
            }
        });

        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            // previousFirstItem starts at 1, and the release check reads the adapter item at
            // previousFirstItem - 1. lastVisibleEnd is one past the last visible position from the
            // previous sample.
            int previousFirstItem = 1;
            int lastVisibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) { // 滑动状态改变
                // Scroll state 0 is idle, so load-more starts only once a fling near the bottom
                // has stopped, and never while a refresh is running.
                if (scrollState == 0 && NewsListFragment2.this.nearBottom) { //拉取
                    if (!refreshListView.isRefreshing()) {
                        refreshListView.startLoadMore();
                        onPullUpToRefresh(refreshListView);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 浮动条
                if (touched && "推荐".equals(tabName)) {
                    // The button moves only on the "推荐" tab, and only after the first touch.
                    boolean isSameFirstVisibleItem = isLastFirstVisible(firstVisibleItem);

                    if (isSameFirstVisibleItem) {
                        int scrollTop = getHeaderTop();
                        // Inside the same first row the top offset gives the direction: a drop of
                        // more than scrollSlop px means the content moved up, which hides the
                        // button. A rise shows it again.
                        boolean scrollChanged = Math.abs(lastScrollTop - scrollTop) > scrollSlop;
                        if (scrollChanged) {
                            if (lastScrollTop > scrollTop && headerVisible) {
                                headerVisible = false;
                                hideBarAnimation();
                            } else if (lastScrollTop < scrollTop && !headerVisible) {
                                headerVisible = true;
                                showBarAnimation();
                            }
                        }
                        lastScrollTop = scrollTop;

                    } else {
                        // When the first visible row changed, comparing row indexes gives the
                        // direction, and the top offset is sampled again for the next same-row
                        // check.
                        if (firstVisibleItem > lastFirstVisible && headerVisible) {
                            headerVisible = false;
                            hideBarAnimation();
                        } else if (firstVisibleItem < lastFirstVisible && !headerVisible) {
                            headerVisible = true;
                            showBarAnimation();
                        }
                        lastScrollTop = getHeaderTop();
                        lastFirstVisible = firstVisibleItem;
                    }
                }

                // The video player sets this flag to turn off load-more and video release while it
                // scrolls the list itself.
                if (VideoPlayerManager.ignoreListScroll) {
                    return;
                }
                // Near bottom means the last visible position reaches total - 1. With 30 rows,
                // first 25 and 4 visible: 25 + 4 = 29 is at least 29.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    nearBottom = true;
                } else {
                    nearBottom = false;
                }

                /* 视频滑出屏幕时释放 */
                if (!TextUtils.equals(sourceType, "3") && MediaPlayerHolder.isPlaying) {
                    // Scrolling down: the item that was previousFirstItem - 1 has left the top. If
                    // it has a video url, the player is released.
                    if (previousFirstItem < firstVisibleItem) {
                        if (adapter != null) {
                            if (!TextUtils.isEmpty(adapter.getItem(previousFirstItem - 1).getVideoCurl())) {
                                VideoPlayerManager.releaseVideo();
                            }
                        }
                        previousFirstItem = firstVisibleItem;
                    } else {
                        // Scrolling up: the visible end moved back, so the row at the old end left
                        // the bottom. Its adapter index skips the header rows and is range-checked
                        // before use.
                        if (lastVisibleEnd > firstVisibleItem + visibleItemCount) {
                            int endIndex = lastVisibleEnd - 1 - refreshListView.getRefreshableView().getHeaderViewsCount();
                            if (adapter != null && endIndex >= 0 && endIndex < adapter.getCount()
                                    && !TextUtils.isEmpty(adapter.getItem(endIndex).getVideoCurl())) {
                                VideoPlayerManager.releaseVideo();
                            }
                            previousFirstItem = firstVisibleItem;
                        }
                    }
                    // Recorded only while a video plays, so the first sample after playback starts
                    // can use an older value.
                    lastVisibleEnd = firstVisibleItem + visibleItemCount;
                }
            }
        });
    }

    /**
     * True while the first visible row is unchanged; the scroll listener then compares pixel
     * offsets instead of row indexes.
     */
    private boolean isLastFirstVisible(int firstVisibleItem) {
        return lastFirstVisible == firstVisibleItem;
    }
}
