/*
 * Shows one video article and lets the user play it, comment on it, praise it, collect it, share
 * it and report it. onCreate reads the article id and source type from the intent, builds the
 * views and calls loadVideoDetail(true). A successful response replaces videoContent, and
 * showVideoContent then routes the video either to the native player or to a lazily built X5 web
 * player, fills the header and builds the episode and related lists. A click in a list or in the
 * more-video panel changes articleId and reloads with false, which keeps the lists and reports
 * failures as toasts instead of on the error page. Orientation requests come from the fullscreen
 * button, the web page and the back key; onConfigurationChanged then updates isPortrait and
 * isLandscape and resizes the web layout.
 */
package com.app.micaihu.view.newsdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.bean.news.VideoContent;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.custom.view.AttentionView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.utils.StatHelper;
import com.app.micaihu.videoplayer.JCVideoPlayerStandard;
import com.app.micaihu.videoplayer.MediaPlayerHolder;
import com.app.micaihu.videoplayer.PlayerAttachHelper;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.videoplayer.VideoPlayerUtil;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.newsdetail.adapter.VideoListAdapter;
import com.app.micaihu.view.newsdetail.video.VideoShowListFragment;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.prefs.UserDataStore;
import com.app.widget.LoadView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, DialogManager.DialogListener {


    /**
     * Its tag holds a Boolean collected flag, written by restoreCollectState, showVideoContent and
     * toggleCollect; toggleCollect reads the tag to decide whether to add or remove.
     */
    private ImageView collectView;                                            // 收藏
    /**
     * Used for direct stream links (getVideoCurl); it is hidden and all native videos are released
     * whenever the web player takes over.
     */
    private JCVideoPlayerStandard videoPlayer;                                // 本地播放器

    /**
     * Stays null until ensureWebView inflates the web player. Its visibility is how onPause,
     * onResume, enterFullscreenLayout and showPortraitLayout tell whether web playback is active.
     */
    private View webPlayerLayout;                                             // webplayer 布局
    private CustomWebView webView;                                            // webview 播放器
    /**
     * Receives the full-screen view that the page hands to the web chrome client, and is shown
     * only while that view is attached.
     */
    private FrameLayout videoContainer;                                       // 视频容器
    private View loadingView;                                                 // 加载
    /**
     * Hidden at first and shown once a page finishes loading; clicking it calls toggleOrientation.
     */
    private View fullscreenView;                                              // 全屏
    /**
     * Its height is set through ScreenUtils with 315 when the web player is set up and on return
     * to portrait, and to MATCH_PARENT in landscape web playback; playVideo also copies the native
     * player's height into it.
     */
    private View playLayout;                                                  // 播放布局


    private CommentListView commentListView;                                  // 评论列表
    private AttentionView attentionView;                                      // 关注
    private FrameLayout laudContainer;                                        // 点赞
    private TextView praiseCountView;                                         // 点赞数量
    /**
     * Shows loading and error pages only for the first load or a retry; reloads started from lists
     * report through toasts.
     */
    private LoadView loadView;
    /**
     * Hidden in landscape web playback and shown again on return to portrait.
     */
    private View bottomMenuView;

    /**
     * 头部UI
     */
    public CustomImageView authorIconView;                                    // 作者头像
    public ImageView honourView;                                              // 荣誉勋章
    public TextView armyGroupView;                                            // 军迷部落
    public TextView authorNameView;                                           // 作者名称
    public CustomImageView rankIconView;                                      // 等级图标
    public TextView rankNameView;                                             // 等级名称
    private TextView titleView;                                               // 标题
    private TextView timeView;                                                // 时间
    private TextView playCountView;                                           // 播放量
    private RelativeLayout gameLayout;                                        // 游戏
    /**
     * Null until the first response and replaced by every successful load, including a null
     * payload, so most handlers check it before use.
     */
    private VideoContent videoContent;                                        // 内容主体
    /**
     * Related videos with ads inserted into them; built only on the first load, and afterwards
     * only its selected id changes.
     */
    private ListView aboutListView;                                           // 相关视频列表
    /**
     * Episode list built from getSetVideo on the first load; its adapter's selected id follows the
     * playing article.
     */
    private ListView collectListView;                                         // 剧集列表
    private TextView setNumTitleView;                                         // 剧集标题
    private TextView setNumUpdateView;                                        // 剧集更新
    /**
     * Opens and closes the more-video panel through toggleMoreVideo.
     */
    private View readAllView;                                                  // 阅读全部
    /**
     * Starts as the intent's id and is replaced before each reload from a list or the more-video
     * panel. It is the key for local collect and praise state and for the comment editor.
     */
    private String articleId;


    private TextView commentCountView;                                        // 评论数量
    private TextView shareCountView;                                          // 分享数量

    /**
     * Created on the first comment request and reused for every later one.
     */
    private CommentCallback commentCallback;                                  // 评论回调
    private ShareManager shareHelper;
    private ReportDialog reportDialog;

    /**
     * Looked up on the first toggleMoreVideo call; once it is non-null, the list fragment has
     * already been committed into it.
     */
    private View moreVideoView;                                               // 全部视频布局
    /**
     * Changed together with isLandscape in onConfigurationChanged. It drives toggleOrientation and
     * the back key, which returns to portrait before leaving.
     */
    private Boolean isPortrait = true;                                        // 是否是竖屏
    /**
     * While true, onShowCustomView ignores the page's full-screen requests.
     */
    private boolean isLandscape = false;                                      // 是否是横屏
    /**
     * Sent with each detail request; list clicks set it to "2" before reloading.
     */
    private String sourceType;
    /**
     * Read from the intent. When it is non-null the game row is shown and related and episode
     * clicks log a stat event.
     */
    private NewsEntity.GameInfo gameInfo;
    /**
     * Static, so these three outlive a single activity instance. When savedScreenState is positive
     * on the first load, playVideo resumes the shared media player with savedVideoUrl and
     * savedVideoArgs instead of starting fresh; onDestroy puts the state back to -1.
     */
    private static Object[] savedVideoArgs;
    private static String savedVideoUrl;
    private static int savedScreenState = -1;

    /**
     * isNoAboutClick is true for the first load or a retry from the error page, and false for a
     * reload triggered from a list or the more-video panel. The flag decides where errors appear,
     * whether lists are rebuilt and whether the loading chrome is reset.
     */
    private void showVideoContent(boolean isNoAboutClick) {
        // Without data, the first load shows the error page, while a reload only shows a toast and
        // leaves the previous article on screen; both return before any view is touched.
        if (videoContent == null) {
            if (!isNoAboutClick) {
                ToastUtils2.showText(DataBean.getErrorMsg());
                return;
            } else {
                loadView.showErrorWithMessage(DataBean.getErrorMsg());
                return;
            }
        } else {                                                  // 视频类型分发
            // At least one of the two links must be present. urlStatus then chooses between them:
            // for "1" a non-empty getVideoUrl wins and opens the web player, while for "2" and "3"
            // a non-empty getVideoCurl wins and goes to the native player. For example, status "2"
            // with an empty curl loads getVideoUrl in the web view.
            if ((!TextUtils.isEmpty(videoContent.getVideoUrl())) || !TextUtils.isEmpty(videoContent.getVideoCurl())) {
                if (TextUtils.equals(videoContent.getUrlStatus(), "1")) {
                    if (TextUtils.isEmpty(videoContent.getVideoUrl())) {
                        // The native player starts first, and then a visible web player is hidden
                        // and paused so that audio from an earlier web video stops when a new
                        // article plays natively.
                        playVideo(isNoAboutClick);
                        if (webPlayerLayout != null && webPlayerLayout.getVisibility() == View.VISIBLE) {
                            webPlayerLayout.setVisibility(View.GONE);
                            if (webView != null) {
                                webView.pauseWebView();
                            }
                        }
                    } else {
                        // Going to the web player hides the native one and releases every native
                        // video so that two players never run at once.
                        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
                            videoPlayer.setVisibility(View.GONE);
                            VideoPlayerManager.releaseAllVideos();
                        }
                        // The first call inflates and configures the web player; after that both
                        // fields are non-null and the call does nothing.
                        ensureWebView();
                        if (webPlayerLayout != null) {
                            webPlayerLayout.setVisibility(View.VISIBLE);
                            if (webView != null) {
                                webView.loadUrl(videoContent.getVideoUrl());
                            }
                        }
                    }
                } else if (TextUtils.equals(videoContent.getUrlStatus(), "2")) {
                    if (TextUtils.isEmpty(videoContent.getVideoCurl())) {
                        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
                            videoPlayer.setVisibility(View.GONE);
                            VideoPlayerManager.releaseAllVideos();
                        }
                        ensureWebView();
                        if (webPlayerLayout != null) {
                            webPlayerLayout.setVisibility(View.VISIBLE);
                            if (webView != null) {
                                webView.loadUrl(videoContent.getVideoUrl());
                            }
                        }
                    } else {
                        playVideo(isNoAboutClick);
                        if (webPlayerLayout != null && webPlayerLayout.getVisibility() == View.VISIBLE) {
                            webPlayerLayout.setVisibility(View.GONE);
                            if (webView != null) {
                                webView.pauseWebView();
                            }
                        }
                    }
                } else if (TextUtils.equals(videoContent.getUrlStatus(), "3")) {
                    if (!TextUtils.isEmpty(videoContent.getVideoCurl())) {
                        playVideo(isNoAboutClick);
                        if (webPlayerLayout != null && webPlayerLayout.getVisibility() == View.VISIBLE) {
                            webPlayerLayout.setVisibility(View.GONE);
                            if (webView != null) {
                                webView.pauseWebView();
                            }
                        }
                    } else {
                        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
                            videoPlayer.setVisibility(View.GONE);
                            VideoPlayerManager.releaseAllVideos();
                        }
                        ensureWebView();
                        if (webPlayerLayout != null) {
                            webPlayerLayout.setVisibility(View.VISIBLE);
                            if (webView != null) {
                                webView.loadUrl(videoContent.getVideoUrl());
                            }
                        }
                    }
                } else {
                    // Any other status cannot be played. On the first load the activity is also
                    // left through onBackPressed because nothing else is shown; a reload keeps the
                    // current screen.
                    ToastUtils2.showText("视频类型无法播放,请升级版本");
                    if (isNoAboutClick) {
                        onBackPressed();
                    }
                }

                // Moves the highlight in both lists to the article now playing. On a reload the
                // adapters are still the ones built on the first load, so this is the only list
                // update.
                if (aboutListView != null && aboutListView.getAdapter() != null) {  //补充选中状态
                    VideoListAdapter adapter = (VideoListAdapter) aboutListView.getAdapter();
                    adapter.setSelectedId(videoContent.getArticleId());
                    adapter.notifyDataSetChanged();
                }

                if (collectListView != null && collectListView.getAdapter() != null) {  //补充选中状态
                    VideoListAdapter adapter = (VideoListAdapter) collectListView.getAdapter();
                    adapter.setSelectedId(videoContent.getArticleId());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // With no link at all, only a toast is shown, but the header below is still filled
                // from the response.
                ToastUtils2.showText("没有获取到视频链接,无法播放");
            }
        }
        //评论数量
        if ((commentCountView != null) && (!"0".equals(videoContent.getCommentNum()))) {
            commentCountView.setText(videoContent.getCommentNum());
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            if (commentCountView != null && commentCountView.getVisibility() == View.VISIBLE) {
                commentCountView.setVisibility(View.GONE);
            }
        }
        //分享数量
        if ((!TextUtils.isEmpty(videoContent.getShareNum())) && (!"0".equals(videoContent.getShareNum()))) {
            shareCountView.setText(videoContent.getShareNum());
            RelativeLayout.LayoutParams commentCountLayoutParams = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
            if (commentCountLayoutParams != null) {
                commentCountLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                commentCountLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                shareCountView.setLayoutParams(commentCountLayoutParams);
            }
        }
        // Header fields are refreshed on every load, reloads included, so they always follow
        // videoContent.
        ImageLoader.getInstance().loadDrawee(authorIconView, videoContent.getAuthorHeadPic());
        ImageLoader.getInstance().loadDraweeFile(rankIconView, videoContent.getAuthorRankIcon());
        com.app.micaihu.utils.ImageLoader.loadImage(videoContent.getHonourPic(), honourView);
        armyGroupView.setText(videoContent.getArmyGroupInfo());
        titleView.setText(videoContent.getArticleTitle());
        timeView.setText(videoContent.getPeriod() + " " + videoContent.getArticleTime());
        playCountView.setText(videoContent.getClickNum());
        praiseCountView.setText(videoContent.getPraiseNum());
        authorNameView.setText(videoContent.getAuthorName());
        rankNameView.setText(videoContent.getAuthorRankName());
        // The attention view reads the author from this tag, and the event value marks clicks as
        // coming from the top of the video.
        attentionView.setTag(videoContent);
        attentionView.setEventValue("视频顶部");
        // The lists are built only on the first load or a retry; list-driven reloads keep them and
        // only move the selection above.
        if (isNoAboutClick) { //相关列表
            // The episode section and its divider appear only when the response carries at least
            // one episode.
            if (videoContent.getSetVideo() != null && videoContent.getSetVideo().size() > 0) {
                findViewById(R.id.rl_setnumlayout).setVisibility(View.VISIBLE);
                findViewById(R.id.morevideo_line).setVisibility(View.VISIBLE);
                collectListView.setVisibility(View.VISIBLE);
                readAllView.setVisibility(View.VISIBLE);
                setNumTitleView.setText(videoContent.getSetNotice());
                setNumUpdateView.setText(videoContent.getUpdateNotice());
                VideoListAdapter newsAdapter = new VideoListAdapter(videoContent.getSetVideo(), VideoDetailActivity.this, videoContent.getArticleId());
                collectListView.setAdapter(newsAdapter);
                ScreenUtils.setListViewHeight(collectListView, 80);
                collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The stat event is logged only when the screen was opened with game info.
                        if (gameInfo != null) {
                            StatHelper.logEvent("knowledgecontent_morevclick", "知识详情相关视频点击");
                        }
                        if (videoContent.getSetVideo() == null) {
                            return;
                        }
                        // A tapped episode becomes the new articleId, and the page reloads in
                        // place with sourceType "2" and failures shown as toasts.
                        NewsEntity newsBean = (NewsEntity) parent.getItemAtPosition(position);
                        if (newsBean == null) {
                            ToastUtils2.showText("视频已被删除");
                            return;
                        }
                        articleId = newsBean.getArticleId();
                        sourceType = "2";
                        loadVideoDetail(false);
                    }
                });
            }
            if (aboutListView != null && (videoContent.getRelatedVideo() != null && videoContent.getRelatedVideo().size() > 0)) {
                if (aboutListView.getVisibility() == View.GONE) {
                    findViewById(R.id.il_aboutlist_title).setVisibility(View.VISIBLE);
                    aboutListView.setVisibility(View.VISIBLE);
                }
                List<NewsEntity> newsList = videoContent.getRelatedVideo();
                //插入广告
                AdUtils.insertAdsIntoNewsWithInterval(newsList, videoContent.getTopAdInfo(), 0, 0, null);
                VideoListAdapter newsAdapter = new VideoListAdapter(newsList, VideoDetailActivity.this, videoContent.getArticleId());
                aboutListView.setAdapter(newsAdapter);
                aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (gameInfo != null) {
                            StatHelper.logEvent("knowledgecontent_morevclick", "知识详情相关视频点击");
                        }
                        if (videoContent.getRelatedVideo() == null) {
                            return;
                        }
                        NewsEntity newsBean = (NewsEntity) parent.getItemAtPosition(position);
                        if (newsBean == null) {
                            ToastUtils2.showText("视频已被删除");
                            return;
                        }
                        //广告 特殊处理
                        if (("9".equals(newsBean.getArticleType())) && (newsBean.getNativeAd() != null) && "5".equals(newsBean.getNativeAd().getAdType())) {
                            ArticleRouter.openArticle(newsBean, VideoDetailActivity.this, "2");

                            return;
                        }
                        articleId = newsBean.getArticleId();
                        sourceType = "2";
                        loadVideoDetail(false);
                    }
                });
            } else if (aboutListView != null) {
                findViewById(R.id.il_aboutlist_title).setVisibility(View.GONE);
                aboutListView.setVisibility(View.GONE);
            }
        }
        // The praise state comes from InteractionHelper's local record, not from the response.
        refreshPraiseState();
        // When hasTask is false, the collect icon comes from local favorites; the first load
        // already applied it in onCreate, so only reloads apply it again here. Otherwise the
        // server's isCollect flag decides the icon and tag.
        if (!UserInfoManager.getInstance().hasTask()) {                   // 未登录时使用本地收藏状态
            if (!isNoAboutClick) {
                restoreCollectState();
            }
        } else {
            if (videoContent.getIsCollect()) {
                collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectView.setTag(true);
            } else {
                collectView.setImageResource(R.drawable.detail_collect_black_selector);
                collectView.setTag(false);
            }
        }
        // Only the first load hides the loader, swaps the back icon, hides the divider and makes
        // the title bar transparent over the video.
        if (isNoAboutClick) {
            loadView.hide();
            ImageView backView = (ImageView) findViewById(R.id.page_head_back_video);
            backView.setImageResource(R.drawable.common_backbtn_icon);
            findViewById(R.id.driver_video).setVisibility(View.GONE);
            findViewById(R.id.video_titlelayout).setBackgroundColor(getResources().getColor(R.color.transparent));
        }


    }

    /**
     * Called once from ensureWebView after the web views are found. It sets the play area height,
     * enables JavaScript, plugins, wide viewport and overview mode, turns off zoom, and installs
     * the page, chrome and download handlers.
     */
    private void initWebView() {
        ScreenUtils.setViewHeightPerMille(playLayout, 315);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);              //总是隐藏水波纹
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        try {
            // A failure to enable JavaScript is logged and setup goes on with the remaining
            // settings.
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setBuiltInZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setLoadWithOverviewMode(true);         // 设置适应Html5页面的大小
        // 根据网页的内容调整图片的分辨率
        webSettings.setUseWideViewPort(true);
        // 允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed content mode is set only on API 21 and above, using the framework constant,
        // because older platforms lack the setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Returning true consumes every navigation the page starts, so links tapped inside the
        // player page do not load in this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return true;
            }

            // 证书无效时拒绝加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are cancelled rather than loaded.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            // The spinner appears when a load starts and is hidden when it finishes, and the
            // fullscreen button becomes visible only after a page has finished.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (loadingView != null && loadingView.getVisibility() == View.GONE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                if (fullscreenView != null && fullscreenView.getVisibility() == View.GONE) {
                    fullscreenView.setVisibility(View.VISIBLE);
                }
            }

        });
        // Handles HTML5 full-screen video: the page's view is moved into videoContainer and
        // landscape is requested, and hiding it puts the web view back in portrait.
        webView.setWebChromeClient(new WebChromeClient() {

            // 视频播放相关的方法
            private View xprogressvideo;
            private Bitmap xdefaltvideo;

            @Override
            public Bitmap getDefaultVideoPoster() {
                // The poster bitmap is decoded once and cached for later calls.
                if (xdefaltvideo == null) {
                    xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                }
                return xdefaltvideo;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // The loading view is inflated once with no parent and reused.
                if (xprogressvideo == null) {
                    LayoutInflater inflater = LayoutInflater.from(VideoDetailActivity.this);
                    xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
                }
                return xprogressvideo;
            }

            // myView is non-null while a page-provided full-screen view is attached; myCallback is
            // kept so the page can be told when it is dismissed.
            public View myView = null;
            public IX5WebChromeClient.CustomViewCallback myCallback = null;

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Nothing to undo when no custom view is attached. Otherwise portrait is
                // requested, the view is detached, the web view is shown again, the page is
                // notified, and myView is cleared so a later request is accepted.
                if (myView == null)
                    return;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                myView.setVisibility(View.GONE);
                videoContainer.removeView(myView);
                videoContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                myCallback.onCustomViewHidden();
                myView = null;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle2(title);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Requests that arrive while already in landscape are ignored. The orientation
                // request and the hiding of the web view happen before the duplicate check, so a
                // second request ends the new view immediately through its callback and keeps the
                // first one.
                if (isLandscape) return;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                webView.setVisibility(View.GONE);
                // 已有自定义视图时直接结束新的视图
                if (myView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                videoContainer.addView(view);
                myView = view;
                myCallback = callback;
                videoContainer.setVisibility(View.VISIBLE);
            }

        });
        // The listener has an empty body, so a download link reaches it and nothing further
        // happens.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
            }
        });
    }

    /**
     * Only requests the opposite orientation; isPortrait itself changes when
     * onConfigurationChanged receives the rotation.
     */
    private void toggleOrientation() {
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Called from onCreate before super.onCreate. The "parameter1" and "parameter2" keys match
     * those that launch writes.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        articleId = intent.getStringExtra("parameter1");
        sourceType = intent.getStringExtra("parameter2");
        // launch does not put game info, so gameInfo stays null unless another caller supplies
        // this extra.
        gameInfo = (NewsEntity.GameInfo) intent.getSerializableExtra(MilitaryConfig.IntentKeys.GAME);
    }

    /**
     * Binds the activity views and wires them to onClick. Header views come from a separately
     * inflated layout that is added as the comment list's header, so they scroll with the
     * comments.
     */
    private void initViews() {
        commentListView = (CommentListView) findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.lv_loadview);
        commentCountView = (TextView) findViewById(R.id.tv_commentSum);
        shareCountView = (TextView) findViewById(R.id.tv_shareSum);

        collectView = (ImageView) findViewById(R.id.iv_collect);  //收藏

        videoPlayer = findViewById(R.id.vps_videoplayer);
        playLayout = findViewById(R.id.fl_paly_layout);

        View ivWriteComment = findViewById(R.id.tv_comment);
        // The write-comment box is 3/7 of the screen width with integer division; for example,
        // 1080 px gives 3240 / 7 = 462 px.
        ivWriteComment.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3 / 7;   //写评论布局宽度
        View commentAllLayout = findViewById(R.id.newsDetail_comment_layout);
        bottomMenuView = findViewById(R.id.bottom_menu_layout);
        View ivshare = findViewById(R.id.iv_share);
        View ivReport = findViewById(R.id.iv_report);

        ivReport.setOnClickListener(this);
        ivshare.setOnClickListener(this);
        ivWriteComment.setOnClickListener(this);
        commentAllLayout.setOnClickListener(this);
        collectView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        // The error page reports clicks with the id error_page, which onClick turns into
        // loadVideoDetail(true).
        loadView.setErrorPageClickListener(this);

        // Inflated without a parent and added at position 0 of the comment list; scrollToComment
        // relies on comments starting at position 1.
        View headView = this.getLayoutInflater().inflate(R.layout.layout_comment_video_head, null);
        TextView titletx = (TextView) headView.findViewById(android.R.id.text1);
        titletx.setText("相关视频");

        authorIconView = (CustomImageView) headView.findViewById(R.id.video_usericon);
        honourView = (ImageView) headView.findViewById(R.id.ivHonourPic);
        armyGroupView = (TextView) headView.findViewById(R.id.tvArmyGroupInfo);
        authorNameView = (TextView) headView.findViewById(R.id.video_username);
        rankIconView = (CustomImageView) headView.findViewById(R.id.video_rank);
        rankNameView = (TextView) headView.findViewById(R.id.video_rank_name);
        praiseCountView = (TextView) headView.findViewById(R.id.tv_zan);
        timeView = (TextView) headView.findViewById(R.id.tv_time);
        playCountView = (TextView) headView.findViewById(R.id.tv_playcount);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        aboutListView = (ListView) headView.findViewById(R.id.lv_aboutlist);
        collectListView = (ListView) headView.findViewById(R.id.lv_collectlist);
        setNumTitleView = (TextView) headView.findViewById(R.id.tv_setnum_title);
        setNumUpdateView = (TextView) headView.findViewById(R.id.tv_setnum_update);
        readAllView = headView.findViewById(R.id.tv_read_all);
        attentionView = (AttentionView) headView.findViewById(R.id.attention);
        laudContainer = (FrameLayout) headView.findViewById(R.id.fl_laud_container);

        authorIconView.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
        laudContainer.setOnClickListener(this);
        readAllView.setOnClickListener(this);

        // 军迷部落 事件处理
        honourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The medal list opens only when an author id is known.
                if (videoContent == null || StringUtils.isEmpty(videoContent.getAuthorId())) {
                    return;
                }

                Intent intent = new Intent(VideoDetailActivity.this, ArmyMedalListActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, videoContent.getAuthorId());
                ActivityUtils.startActivity(intent);
            }
        });
        armyGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tribe page needs both the author id and the group id; if either is empty,
                // the click does nothing.
                if (videoContent == null || StringUtils.isEmpty(videoContent.getAuthorId()) || StringUtils.isEmpty(videoContent.getGid())) {
                    return;
                }

                Intent intent = new Intent(VideoDetailActivity.this, ArmyDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, videoContent.getAuthorId());
                intent.putExtra(MilitaryConfig.IntentKeys.ID, videoContent.getGid());
                ActivityUtils.startActivity(intent);
            }
        });
        commentListView.addHeaderView(headView);
        commentListView.setFootViewColor(R.color.news_detail_page_bg);
        gameLayout = (RelativeLayout) headView.findViewById(R.id.rlGame);
        // The game row is shown only with game info. Its click opens the game detail with the game
        // id and "1" under the same parameter keys this screen reads.
        if (gameInfo != null) {
            gameLayout.setVisibility(View.VISIBLE);
            ImageView appIcon = (ImageView) headView.findViewById(R.id.mAppIcon);
            TextView appTitle = (TextView) headView.findViewById(R.id.mAppTitle);
            com.app.micaihu.utils.ImageLoader.loadImage(gameInfo.getAppIcon(), appIcon);
            appTitle.setText(gameInfo.getTitle());
            gameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatHelper.logEvent("knowledgecontent_gameclick", "知识详情游戏点击");
                    Intent intent = new Intent(VideoDetailActivity.this, GameDetailActivity.class);
                    intent.putExtra("parameter1", gameInfo.getId());
                    intent.putExtra("parameter2", "1");
                    startActivity(intent);
                }
            });
        }
        // The player listener only logs a stat event on play clicks; progress updates are ignored.
        videoPlayer.setOnVideoListener(new VideoPlayerManager.OnVideoListener() {
            @Override
            public void onProgress(final int progress) {

            }

            @Override
            public void onPlayClick() {
                StatHelper.logEvent("knowledgecontent_videoclick", "知识详情视频播放");
            }
        });
    }

    private void ensureWebView() {
        // Creates the web player at most once. videoContainer is first looked up in the activity,
        // and the later lookup inside the inflated view is the value it finally holds.
        if (webPlayerLayout == null && webView == null) {
            FrameLayout webLayout = (FrameLayout) findViewById(R.id.webContainer);
            videoContainer = (FrameLayout) findViewById(R.id.videoView);
            // The container is emptied before the new view is added so it holds only this player.
            webLayout.removeAllViews();
            webLayout.setVisibility(View.VISIBLE);
            View createdView = getLayoutInflater().inflate(R.layout.view_web, null);
            webLayout.addView(createdView);
            if (createdView != null) {
                webView = (CustomWebView) createdView.findViewById(R.id.video_webview);
                loadingView = createdView.findViewById(R.id.video_load);
                webPlayerLayout = createdView.findViewById(R.id.rl_web_player);
                fullscreenView = createdView.findViewById(R.id.view_fullscreen);
                videoContainer = (FrameLayout) createdView.findViewById(R.id.videoView);
                if (fullscreenView != null) {
                    fullscreenView.setOnClickListener(this);
                }
                initWebView();
            }
        }
    }

    /**
     * 同步点赞状态
     */
    private void syncPraiseStatus(boolean isLaud) {
        // Writes the praise flag for the current article to the local database, so videoContent
        // must be non-null. Both branches pass true as the last argument and differ only in the
        // first flag.
        if (isLaud) {
            DatabaseManager.getInstance().updatePraise(true, videoContent.getArticleId(), true);
        } else {
            DatabaseManager.getInstance().updatePraise(false, videoContent.getArticleId(), true);
        }

    }

    private void showLaudAnimation(View view) {
        // Needs loaded content and a non-null container tag; refreshPraiseState sets that tag to
        // true when already praised or to videoContent otherwise. The clicked view is cast to
        // FrameLayout and handed to InteractionHelper, which carries out the praise.
        if (videoContent == null || laudContainer == null) {
            return;
        } else {
            Object tag = laudContainer.getTag();
            if (tag == null) {
                return;
            }
        }

        FrameLayout mContainerLayout = (FrameLayout) view;      //点赞区域
        InteractionHelper.getInstance().praise(mContainerLayout, null);

    }

    // 加载视频详情
    private void loadVideoDetail(final boolean isNoAboutClick) {
        // Values are joined to an empty string, so a null id or source type is sent as the text
        // "null". A uid is added only when UserInfoManager reports hasTask.
        Map<String, String> params = new HashMap<String, String>();
        params.put("articleId", "" + articleId);
        params.put("sourceType", "" + sourceType);
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        HttpCallback<DataBean<VideoContent>> httpCallback = new HttpCallback<DataBean<VideoContent>>() {
            @Override
            public void onStart() {
                // Only the first load or a retry shows the full-page loader; reloads keep the
                // current content visible.
                if (isNoAboutClick) {
                    if (loadView != null) {
                        loadView.showLoading(null);
                    }
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                // Network errors go to the error page on the first load, where a click retries,
                // and to a short toast on reloads.
                if (isNoAboutClick) {
                    if (loadView != null) {
                        loadView.showErrorWithMessage(AppApplication.getInstance().getString(R.string.neterror_click));
                    }
                } else {
                    ToastUtils2.showShortText("服务器连接失败,请稍候再试");
                }
            }

            @Override
            public void onSuccess(DataBean<VideoContent> videoContentDataBean) {
                // On a successful response videoContent is replaced even when the data is null,
                // and showVideoContent handles that case. Comments are then loaded for the new
                // article using the base class's tagName.
                if (videoContentDataBean.noError()) {
                    videoContent = videoContentDataBean.getData();
                    showVideoContent(isNoAboutClick);
                    if (videoContent != null) {
                        commentListView.loadArticle(activity, videoContent.getArticleId(), tagName);   //加载评论
                    }
                } else {
                    if (isNoAboutClick) {
                        // Server-side errors use the response message: on the error page for the
                        // first load, as a toast on reloads.
                        loadView.showErrorWithMessage(videoContentDataBean.getMsg());
                    } else {
                        ToastUtils2.showShortText(videoContentDataBean.getMsg());
                    }
                }
            }
        };
        // The anonymous TypeToken subclass keeps the generic type so Gson can parse
        // DataBean<VideoContent>.
        Type type = new com.google.gson.reflect.TypeToken<DataBean<VideoContent>>() {
        }.getType();
        sendGetRequest("http://api.videonews.example/news/videoDetail", type, params, httpCallback);
    }

    /**
     * 跳转视频详情
     */
    public static void launch(Context mContext, String articleId, String sourceType, int videoIndex, String type, Object... params) {
        // Only articleId and sourceType are passed on, under the keys readIntentExtras reads;
        // videoIndex, type and params are not put into the intent.
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        intent.putExtra("parameter1", articleId);
        intent.putExtra("parameter2", sourceType);
        mContext.startActivity(intent);
    }

    /*
     * 播放视频
     * @param isNoAboutClick
     */
    private void playVideo(boolean isNoAboutClick) {
        // Requires videoContent to be non-null. The share bean is set first so the player's share
        // action refers to this article.
        if (videoPlayer == null) {
            return;
        }

        videoPlayer.setShareBean(videoContent);

        if (!isNoAboutClick) {
            videoPlayer.setVisibility(View.VISIBLE);
            // On a reload the player's current height, which is 0 if it is not yet laid out, is
            // copied into playLayout when it differs, so the container fits the player before a
            // fresh setUp from position 0 with title and poster.
            int height = videoPlayer.getHeight();
            if (playLayout != null) {  //更新布局高度
                ViewGroup.LayoutParams pl = playLayout.getLayoutParams();
                if (pl != null) {
                    if (height != 0 && pl.height != height) {
                        pl.height = height;
                        playLayout.requestLayout();
                    }
                }
            }
            videoPlayer.setUp(videoContent.getVideoCurl(), 0, videoContent.getArticleTitle(), videoContent.getPlotImg());
            videoPlayer.startPlay();
        } else {
            // savedScreenState starts at -1, so a normal first load falls here and starts fresh
            // from getVideoCurl.
            if (savedScreenState <= 0) {
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setUp(videoContent.getVideoCurl(), 0, videoContent.getArticleTitle(), videoContent.getPlotImg());
                videoPlayer.startPlay();
            } else {
                videoPlayer.setVisibility(View.VISIBLE);
                // Resumes an already playing stream: the saved URL and arguments, the saved UI
                // state, a new texture view, the prepared callback and the current listener are
                // set, and then the shared media player is restarted. An IllegalStateException
                // from start is logged, and the attach helper binds the player to this activity.
                videoPlayer.setUp(savedVideoUrl, 0, savedVideoArgs);
                videoPlayer.setUiWitStateAndScreen(savedScreenState);
                videoPlayer.initTextureView();
                videoPlayer.onPrepared();
                VideoPlayerUtil.setCurrentListener(videoPlayer);
                try {
                    MediaPlayerHolder.getInstance().mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                PlayerAttachHelper.get(this).attach(this, videoPlayer);
            }
        }
    }

    /**
     * 恢复收藏状态记录
     */
    private void restoreCollectState() {
        // Applies only when an article id is known and the user is not logged in; otherwise the
        // icon is left as it is.
        if (!TextUtils.isEmpty(articleId) && !UserInfoManager.getInstance().hasTask()) {
            boolean state = FavoriteNewsManager.getInstance().isNewsSaved(articleId);
            // A saved article shows the filled icon with tag true; an unsaved one shows the
            // outline icon with tag false.
            if ((collectView != null) && state) {
                collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectView.setTag(true);
            } else {
                if (collectView != null) {
                    collectView.setImageResource(R.drawable.detail_collect_black_selector);
                    collectView.setTag(false);
                }
            }
        }
    }

    private void refreshPraiseState() {     //显示是否已点赞
        // Praised articles disable the count view and mark the container with true; otherwise the
        // container tag is videoContent, which showLaudAnimation needs to be non-null.
        boolean isLaud = InteractionHelper.getInstance().isLauded(articleId, true);
        if (isLaud) {
            praiseCountView.setEnabled(false);
            laudContainer.setTag(true);
        } else {  //reset
            praiseCountView.setEnabled(true);
            laudContainer.setTag(videoContent);
        }
    }

    private void showPortraitLayout() {
        // Reverses enterFullscreenLayout, but only while the web player is visible; native
        // playback is left to the player's own fullscreen handling.
        if ((webPlayerLayout != null) && (webPlayerLayout.getVisibility() == View.VISIBLE)) {
            if (bottomMenuView != null && bottomMenuView.getVisibility() == View.GONE) {
                // 显示评论、分享、收藏布局
                bottomMenuView.setVisibility(View.VISIBLE);
            }
            if (commentListView != null && commentListView.getVisibility() == View.GONE) {
                // 显示评论列表
                commentListView.setVisibility(View.VISIBLE);
            }
            if (playLayout != null) {
                // 恢复播放布局
                ScreenUtils.setViewHeightPerMille(playLayout, 315);
            }
        }
    }

    private void showReportDialog() {
        // Created once and reused. It is shown only after content has loaded, with the current
        // article id and the fixed arguments "1" and "1".
        if (reportDialog == null) {
            reportDialog = new ReportDialog(activity);
        }

        if (videoContent != null) //防止NPE
        {
            reportDialog.showReportDialog(videoContent.getArticleId(), "1", "1");
        }
    }

    /**
     * 收藏 取消收藏
     */
    private void toggleCollect() {
        // The icon tag decides the direction: true removes the favorite, while false or null adds
        // it. Icon and tag change only when FavoriteNewsManager reports success; otherwise a
        // failure toast leaves them as they were.
        if ((videoContent == null) || (collectView == null)) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            return;
        }
        Object tag = collectView.getTag();
        if (tag != null && (boolean) tag) {
            boolean delFlag = FavoriteNewsManager.getInstance().removeFavorite(videoContent.getArticleId());
            // 取消收藏逻辑
            if (delFlag) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectView.setImageResource(R.drawable.detail_collect_black_selector);
                collectView.setTag(false);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }

        } else {
            boolean addFlag = FavoriteNewsManager.getInstance().addFavorite(videoContent.getArticleId());
            if (addFlag) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectView.setTag(true);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }

        }
    }

    /**
     * 进入全屏布局
     */
    private void enterFullscreenLayout() {
        // Acts only while the web player is visible. It hides the bottom menu and comment list and
        // sets the play area's layout params to MATCH_PARENT in both directions.
        if ((webPlayerLayout == null) || (webPlayerLayout.getVisibility() == View.GONE)) {
            return;
        }
        if (bottomMenuView != null) {

            bottomMenuView.setVisibility(View.GONE);
        }
        if (commentListView != null) {
            commentListView.setVisibility(View.GONE);
        }
        if (playLayout != null) {    //播放视图铺满全屏
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
    }

    private void showShareDialog() {
        // The share manager is created once and reused; each call shares the current videoContent
        // with the code "7".
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }

        shareHelper.show(videoContent, "7");
    }

    private void showCommentDialog() {
        // The callback is created on first use. On success it inserts the new comment and raises
        // the badge by one, reading the current text with a default of 0; for example "12" becomes
        // "13", and empty text becomes "1". A hidden badge is shown again.
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {
                @Override
                public void commentStart() {

                }

                @Override
                public void commentSuccess(NewsComment comment) {
                    LogUtils.i("NewsComment " + comment.getHonourPic());
                    LogUtils.i("NewsComment " + comment.getArmyGroupInfo());

                    if (commentListView == null) {
                        return;
                    }
                    commentListView.insertComment(comment);
                    if (commentCountView != null) {
                        int commentCount = NumberUtils.parseInt(commentCountView.getText().toString(), 0);
                        commentCountView.setText("" + (commentCount + 1));
                        if (commentCountView.getVisibility() == View.GONE) {
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void commentFail(com.android.volley.VolleyError error) {

                }
            };

        }
        // Uses the current articleId, so after a list reload comments go to the article now shown.
        CommentEditor.getInstance().showCommentEditor(this, tagName, articleId, null, commentCallback);
    }

    /*
     * 切换更多视频
     */
    private void toggleMoreVideo() {
        // The first call finds the panel, wires its close button, and commits a
        // VideoShowListFragment for the article's category with a Handler it uses to report picks.
        // Every call then refreshes the notice text and flips the panel's visibility with an enter
        // or exit animation.
        if (videoContent == null) {
            ToastUtils2.showText("暂无更多视频");
            return;
        }
        if (moreVideoView == null) {
            moreVideoView = findViewById(R.id.fl_more_video);

            moreVideoView.findViewById(R.id.iv_morevideo_close).setOnClickListener(this);
            // The no-argument Handler is bound to the looper of the thread that creates it, the
            // main thread here, so the reload runs on the UI thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {//响应点击事件后刷新详情页面
                    // The fragment sends the picked article id in msg.obj; the page reloads with
                    // that id and keeps the current sourceType.
                    articleId = msg.obj.toString();
                    loadVideoDetail(false);
                }
            };
            VideoShowListFragment videoFragment = new VideoShowListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("parameter1", videoContent.getCateId());
            videoFragment.setArguments(bundle);
            videoFragment.setHandler(handler);

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_more_video, videoFragment);
            transaction.commit();
        }
        TextView update = (TextView) moreVideoView.findViewById(R.id.tv_morevideo_setnum_update);
        update.setText(videoContent.getSetNotice());

        if (moreVideoView != null && (moreVideoView.getVisibility() == View.GONE)) {
            moreVideoView.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.dialog_enter_anim);
            moreVideoView.startAnimation(am);
        } else {
            // The exit animation starts and the panel is set to GONE in the same step.
            Animation am = AnimationUtils.loadAnimation(this, R.anim.dialog_exit_anim);
            moreVideoView.startAnimation(am);
            moreVideoView.setVisibility(View.GONE);
        }

    }

    private void scrollToComment() {       //滚动评论列表
        // Position 0 is the header, so comments start at 1. When only the header is visible (last
        // visible position 0) it jumps to the comments; otherwise it returns to the top, so
        // repeated taps alternate between the two.
        if (commentListView == null) {
            return;
        }

        if (commentListView.getLastVisiblePosition() == 0) {               //跳转到评论位置 有headView时加1
            commentListView.setSelection(1);
        } else {
            commentListView.setSelection(0);
        }

    }


    private void praiseVideo() {
        // The count view's tag marks the praised state: true unpraises with operateType "1" and
        // count minus one, anything else praises with "0" and count plus one; for example "5"
        // becomes 6. The local database is updated to match before the request is sent.
        if (praiseCountView == null || videoContent == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "点赞失败");
            return;
        }
        Object tag = praiseCountView.getTag();
        int count = 0;
        // operateType '点赞:0;取消点赞:1',
        EncodedParams params = new EncodedParams();
        try {
            if (tag != null && (boolean) tag) {
                praiseCountView.setSelected(false);
                praiseCountView.setTag(false);
                count = Integer.valueOf(praiseCountView.getText().toString()) - 1;
                params.putEncoded("operateType", "1");
                syncPraiseStatus(false);
            } else {
                praiseCountView.setSelected(true);
                praiseCountView.setTag(true);
                count = Integer.valueOf(praiseCountView.getText().toString()) + 1;
                params.putEncoded("operateType", "0");
                syncPraiseStatus(true);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // A negative result, such as unpraising from "0" which gives -1, leaves the shown text
        // unchanged.
        if (count >= 0) praiseCountView.setText("" + count);

        if (UserInfoManager.getInstance().hasTask()) {
            params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            // Guests send an empty uid, and the remaining unused fields are sent as empty strings.
            params.putEncoded("uid", "");
        }
        params.putEncoded("type", "0");
        params.putEncoded("articleId", videoContent.getArticleId());
        params.putEncoded("toUid", "");
        params.putEncoded("commentId", "");
        params.putEncoded("parentCmtId", "");
        // Signing runs after every field has been added, so the signature covers the full set.
        RequestHelper.signParams(params);
        // Both callbacks are empty; the count shown on screen is not reconciled with the server's
        // reply.
        HttpCallback<DataBean> praiseCallback = new HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean resInfo) {

            }

            @Override
            public void onError(com.android.volley.VolleyError error) {

            }
        };
        Type type = new com.google.gson.reflect.TypeToken<DataBean>() {
        }.getType();
        sendGetRequest("http://api.videonews.example/comment/praise", type, params, praiseCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK and data refreshes the comment adapter with the returned
        // flag and stops there. Any other result with data is passed to UMShareAPI for share
        // callbacks, and errors from that are logged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            if (commentListView != null) {
                commentListView.refreshAdapter(data.getBooleanExtra("parameter1", false));
            }
            return;
        }
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);   //分享回调
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {        //横屏时返回先切回竖屏
        // The order matters: the video player handles back first, for example to leave its own
        // fullscreen; then landscape returns to portrait; then an open more-video panel is closed;
        // only after that does the activity close.
        if (VideoPlayerManager.backPress()) {
            return;
        } else if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        } else if (moreVideoView != null && moreVideoView.getVisibility() == View.VISIBLE) {
            toggleMoreVideo();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views wired in initViews and ensureWebView. The author avatar
        // and name open that author's homepage with getAuthorId.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_comment:                         // 弹出评论输入
                showCommentDialog();
                break;
            case R.id.video_usericon:
            case R.id.video_username:
                Intent intent = new Intent(this, MyHomepageDynamicActivity.class);
                intent.putExtra("parameter1", videoContent.getAuthorId());
                startActivity(intent);
                break;
            case R.id.view_fullscreen:
                toggleOrientation();
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
            case R.id.iv_collect:
                // Collecting requires a stored token; without one the quick login flow starts
                // instead of changing the favorite.
                if (StringUtils.isEmpty(UserDataStore.getInstance().getToken())) {
                    UserInfoManager.getInstance().startQuickLogin(VideoDetailActivity.this);
                } else {
                    toggleCollect();
                }
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.fl_laud_container:
                showLaudAnimation(v);
                break;
            case R.id.newsDetail_comment_layout:
                scrollToComment();
                break;
            case R.id.tv_read_all:
            case R.id.iv_morevideo_close:
                toggleMoreVideo();
                break;
            case R.id.error_page:
                loadVideoDetail(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Landscape clears isPortrait and sets isLandscape before expanding the web player;
        // portrait does the opposite and restores the normal layout. Other orientation values
        // change nothing.
        int ori = newConfig.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            isLandscape = true;
            enterFullscreenLayout();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            isLandscape = false;
            showPortraitLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base layout is turned off and the intent is read before super.onCreate, so both are
        // in place before the base class runs.
        useBaseLayout = false;
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_8, R.color.common_bg_color_8);
        setTitleBarVisible(false);
        initViews();
        // Releasing all native videos first stops any playback left over from another screen.
        VideoPlayerManager.releaseAllVideos();

        // The first load uses the full-page loader. For guests, restoreCollectState sets the
        // collect icon from local favorites at once, without waiting for the response.
        loadVideoDetail(true);
        restoreCollectState();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog and destroys the web view before teardown. Setting
        // savedScreenState back to -1 means the next instance starts playback fresh.
        DialogManager.getInstance().dismissNormalDialog();
        if (webView != null) {
            webView.destroy();
        }

        savedScreenState = -1;
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // While the web player is active it is only paused, so it can resume; otherwise all native
        // videos are released.
        if (webView == null || webPlayerLayout == null || webPlayerLayout.getVisibility() != View.VISIBLE) {
            VideoPlayerManager.releaseAllVideos();
        } else {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an active web player is resumed here; released native videos are not restarted on
        // resume.
        if (webView != null && webPlayerLayout != null && webPlayerLayout.getVisibility() == View.VISIBLE) {
            webView.resumeWebView();
        }
    }

    /**
     * Required by DialogManager.DialogListener; both dialog buttons lead to no action on this
     * screen.
     */
    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onNegativeClick() {

    }



}
