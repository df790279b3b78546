/*
 * Shows one news article: the article id and source type come from the launching Intent, are
 * posted to the news detail endpoint, and the returned NewsContent is rendered into a
 * DetailNewsView web view, with a comment list below it inside a DetailScrollView. When the page
 * first finishes loading, the web view client hides the loading view, injects image-click scripts
 * and schedules first-use guides. A JavaScript bridge named "imagelistner" carries page events
 * (image taps, ad slots, content height) back to native code, partly through uiHandler. Native
 * express ads fill a bottom container and an in-page slot, and a dislike choice posts on a
 * LiveEventBus channel named after the slot, whose observer hides that ad. Scrolling near the end
 * of the article reports a read task once and can show a join hint for six seconds.
 */
package com.app.micaihu.view.newsdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.sdk.ad.DislikeDialog;
import com.app.micaihu.ad.loader.AdLoadListener;
import com.app.micaihu.ad.loader.AdLoader;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.ShareCallback;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.lunch.LunchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.prefs.UserDataStore;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.reflect.Type;
import net.rx.RxLifecycleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Lint is silenced for the JavaScript bridge added in renderNewsContent; the activity is itself
 * the click listener for the bottom bar, header, error page, share buttons and guides, and onClick
 * dispatches on view id.
 */
@SuppressLint("JavascriptInterface")
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it lives for the whole process: once showGuide() or onPageFinished clears it,
     * later articles skip the favorite guide without checking preferences.
     */
    public static boolean showGuide = true;
    /**
     * Also static; cleared after the comment guide is shown, when the stored preference says it
     * was already shown, or on any market-ad page.
     */
    public static boolean showCommentGuide = true;
    /**
     * 点赞和分享以外的，是否已经加载完成数据
     */
    private boolean isPageLoaded;
    /**
     * 阅读是否完成
     */
    private boolean isReadComplete;
    /**
     * 阅读完成时，出现的动画的RxJava接收者
     */
    private io.reactivex.rxjava3.disposables.Disposable requestDisposable;
    /**
     * Join hint made visible by reportReadTask and hidden again by its six-second timer.
     */
    private View armyView;
    /**
     * Tapping the card finishes every activity above MainActivity, keeping MainActivity, and then
     * posts true on the "goArmy" channel.
     */
    private CardView armyCardView;
    /**
     * Outer scroller holding the article and the comment list; its headerHeight and
     * headerScrolledOut are read by the comment guide and by scrollToComments.
     */
    private DetailScrollView scrollView;
    /**
     * Set to null in onDestroy, which is why handlers and callbacks check it before use.
     */
    private DetailNewsView newsView;
    private CommentListView commentListView;
    private LoadView loadView;
    private View authorLayout;
    /**
     * The comment count view's text doubles as the running count: commentSuccess parses it and
     * writes back the value plus one.
     */
    private TextView commentCountView, shareCountView;
    /**
     * Its tag holds the favorite state as a Boolean; toggleCollect reads it to decide between
     * adding and removing.
     */
    private ImageView collectButton;
    /**
     * 分享数据模块
     */
    private NewsContent newsContent;
    /**
     * Read from the Intent extras "parameter1" and "parameter2" before super.onCreate runs.
     */
    private String articleId, sourceType;
    /**
     * A ShareManager built with a slide-select listener and used as the font size and read mode
     * menu; configureActivity resets it to null so it is rebuilt for the new views.
     */
    private ShareManager fontSizeHelper;
    /**
     * Created lazily by showShareMenu or shareByTag and shared by both.
     */
    private ShareManager shareHelper;
    /**
     * Created once by openCommentInput and reused for every later comment.
     */
    private CommentCallback commentCallback;
    private ReportDialog reportDialog;
    /**
     * 是否是营销块新闻
     * false是普通新闻
     */
    private boolean isMarketAd;
    /**
     * Both header animations are created on first use in updateAuthorLayout and reused afterwards.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A delayed message can still arrive while the activity is finishing; it is
                    // dropped then.
                    if (isFinishing()) return;
                    // Only article types 1, 31, 32 and 17 get comments loaded into the list, whose
                    // empty view reaches onClick's load_empty_page case to open the comment input;
                    // any other type, or a missing list, only switches the scroll view.
                    if (newsContent != null
                            && (TextUtils.equals(newsContent.getArticleType(), "1")
                            || TextUtils.equals(newsContent.getArticleType(), "31")
                            || TextUtils.equals(newsContent.getArticleType(), "32")
                            || TextUtils.equals(newsContent.getArticleType(), "17"))
                            && commentListView != null) {
                        commentListView.setEmptyViewOnClickListener(NewsDetailActivity.this);
                        commentListView.loadArticle(NewsDetailActivity.this, newsContent.getArticleId(), tagName);
                    } else {
                        scrollView.setScrollSecondView(true);
                    }
                    break;
                case 1:
                    // The height arrives boxed as an Integer in msg.obj, put there by the bridge
                    // method run().
                    int contentheight = (int) msg.obj;

                    // Only pages taller than one screen, and never type 17, are clipped. Example:
                    // with a 2000 px screen and a reported height of 3500, the web view is first
                    // set to exactly 2000 px high.
                    if (contentheight > ScreenUtils.getScreenHeight() && !TextUtils.equals(newsContent.getArticleType(), "17")) {
                        if (newsView != null && newsView.webView != null)
                            if (newsView.webView.getLayoutParams() != null) {
                                ViewGroup.LayoutParams layoutParams = newsView.webView.getLayoutParams();
                                layoutParams.height = ScreenUtils.getScreenHeight();
                                newsView.webView.setLayoutParams(layoutParams);
                                // With showDetail set, the page stays clipped and the expand
                                // controls appear; otherwise the full height is restored after a
                                // delay.
                                boolean show = PrefsManager.getInstance().getBoolean(PreferenceKeys.showDetail, false);
                                if (show) {
                                    //显示展开全文
                                    newsView.clickExpandView.setVisibility(View.VISIBLE);
                                    newsView.clickExpandTopView.setVisibility(View.VISIBLE);
                                } else {
                                    try {
                                        // After 500 ms the same LayoutParams object is given the
                                        // content height the web view reports, converted with
                                        // dp2px; at density 3, 1800 gives 5400 px.
                                        newsView.webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutParams.height = SizeUtils.dp2px(newsView.webView.getContentHeight());
                                                newsView.webView.setLayoutParams(layoutParams);
                                                newsView.webView.requestLayout();
                                            }
                                        }, 500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the hint timer first so it cannot touch armyView after teardown.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        //关闭评论输入弹框
        CommentEditor.getInstance().dismissDialog();
        // Swapping in the empty layout detaches the article views from the window before the web
        // view is released.
        setContentView(R.layout.view_null);
        if (newsView != null) {
            newsView.releaseWebView();
            newsView = null;
            commentListView = null;
        }

        if (uiHandler != null) {
            // Drops pending delayed messages and posted runnables so none of them runs against
            // released views.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        //首页不在栈中时，启动起始页
        if (!com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            // NEW_TASK together with CLEAR_TASK makes LunchActivity the root of a fresh task.
            Intent intent = new Intent(this, LunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused and resumed along with the activity.
        if (newsView != null)
            newsView.pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (newsView != null)
            newsView.resumeWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the result only when data is present, and any exception it throws is
        // swallowed.
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 1 with RESULT_OK refreshes the comment adapter using the boolean extra
        // "parameter1" and returns right away.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (commentListView != null && data != null) {
                commentListView.refreshAdapter(data.getBooleanExtra("parameter1", false));
            }
            return;
        }
        // Request code 9999 with RESULT_OK passes the user id in "parameter1" to newsView to
        // update its follow state.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK && data != null) {
            if (newsView != null) {
                String followUserId = data.getStringExtra("parameter1");
                newsView.updateFollowStatus(followUserId);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history and leaves the activity only when there is
        // nothing to go back to.
        if (newsView != null && newsView.webView != null) {
            if (newsView.webView.canGoBack()) {
                newsView.webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 配置 activity
     */
    public void configureActivity() {
        //阅读界面初始化
        fontSizeHelper = null;
        // configureActivity rebuilds the screen, used by the read mode change in showFontSizeMenu;
        // helpers and dialogs are cleared because they hold the old views and get recreated
        // lazily.
        shareHelper = null;
        reportDialog = null;
        commentCallback = null;
        // Resetting this lets onPageFinished run its one-time setup again for the newly inflated
        // web view.
        this.isPageLoaded = false;
        setContentView(R.layout.activity_newsdetail);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        // Unlike onCreate, this path also asks the container to reapply window insets.
        ViewCompat.requestApplyInsets(findViewById(R.id.container));
        StatusBarUtils.setLightMode(this, true);
        initViews();
        loadNewsDetail();
        //根据数据库刷新收藏状态
        refreshCollectState();
    }

    /**
     * useBaseLayout and the intent extras are set before super.onCreate so they are in place while
     * the base class runs; the inflate, status bar, view setup, network load and favorite refresh
     * that follow are the same steps configureActivity repeats.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        useBaseLayout = false;
        //提前设置id
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtils.setLightMode(this, true);
        initViews();
        loadNewsDetail();
        refreshCollectState();

    }

    /**
     * Without an Intent, articleId and sourceType stay null and isMarketAd keeps its default.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        articleId = intent.getStringExtra("parameter1");
        sourceType = intent.getStringExtra("parameter2");
        // Defaults to false, which selects the ordinary news path in renderNewsContent and
        // injectImageScript.
        isMarketAd = intent.getBooleanExtra(MilitaryConfig.IntentKeys.isMarketAd, false);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Every view lookup here runs against the layout that was just inflated, so it must follow
        // setContentView.
        armyView = findViewById(R.id.viewAddArmy);
        armyCardView = findViewById(R.id.cardViewAddArmy);
        scrollView = (DetailScrollView) findViewById(R.id.psv_psrsolview);
        newsView = findViewById(R.id.dnv_newsview);
        // newsView is set up with the activity before its web view receives a client in
        // setWebViewClient below.
        newsView.initViews(NewsDetailActivity.this);
        //设置tag
        newsView.requestTag = tagName;
        commentListView = (CommentListView) findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);
        View commentView = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_commentSum);
        shareCountView = findViewById(R.id.tv_shareSum);
        //评论总数模块
        View commentlayout = findViewById(R.id.newsDetail_comment_layout);
        // The comment input is sized to three sevenths of the screen width by integer division:
        // 1080 px gives 3240 / 7 = 462 px; its parent is then laid out again.
        commentView.getLayoutParams().width = (ScreenUtils.getScreenWidth() * 3) / 7;
        commentlayout.requestLayout();
        commentlayout.invalidate();
        // These views all route to onClick, which dispatches on their ids.
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        commentView.setOnClickListener(this);
        commentlayout.setOnClickListener(this);
        findViewById(R.id.page_head_function).setOnClickListener(this);
        setWebViewClient();
        armyCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means MainActivity itself is kept while the activities above it finish.
                com.blankj.utilcode.util.ActivityUtils.finishToActivity(MainActivity.class, false);
                LiveEventBus.get("goArmy").post(true);
            }
        });
        // Observers are bound to this activity's lifecycle. The channel names match the viewId
        // passed to loadAd, and setAdDislike posts 0 on the same channel when the user picks a
        // dislike reason; the integer is only logged.
        LiveEventBus.get("delWebViewAd",Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                LogUtils.i("webView->"+integer);
                if (newsView!=null) removeWebViewAd();
            }
        });
        // A dislike on the bottom ad only hides its container; the ad view stays inside it.
        LiveEventBus.get("delDetailBottomAd",Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                LogUtils.i("delDetailBottomAd->"+integer);
                if (newsView!=null&&newsView.bottomAdContainer!=null) newsView.bottomAdContainer.setVisibility(View.GONE);

            }
        });
    }


    /**
     * 加载新闻详情
     */
    @SuppressLint("AutoDispose")
    private void loadNewsDetail() {
        // Request parameters for the detail endpoint; the result arrives in the callback below.
        HashMap<String, String> nvps = new HashMap<>();
        // The "" + concatenation turns a null id or source type into the text "null".
        nvps.put("articleId", "" + articleId);
        nvps.put("sourceType", "" + sourceType);
        // uid is sent only when UserInfoManager.hasTask() returns true.
        if (UserInfoManager.getInstance().hasTask()) {
            nvps.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        // onStart shows the spinner and onError a retry message; tapping the error page reaches
        // onClick's error_page case, which calls loadNewsDetail again.
        HttpCallback<DataBean<NewsContent>> callback = new HttpCallback<DataBean<NewsContent>>() {

            @Override
            public void onStart() {
                if (loadView != null)
                    loadView.showLoading("");
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (loadView != null)
                    loadView.showErrorWithMessage(AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onSuccess(DataBean<NewsContent> dataBean) {
                // Rendering needs a non-null bean, noError() and a live activity; every other
                // outcome shows either the bean's message or the default error text.
                if (dataBean != null && dataBean.noError() && !isFinishing()) {
                    newsContent = dataBean.getData();
                    renderNewsContent();
                } else {
                    loadView.showErrorWithMessage(dataBean == null ? DataBean.getErrorMsg() : dataBean.getMsg());
                }
            }
        };
        // The anonymous TypeToken subclass keeps the full generic type DataBean<NewsContent> for
        // parsing the response.
        Type type = new com.google.gson.reflect.TypeToken<DataBean<NewsContent>>() {
        }.getType();
        // Posted through the base activity's sendPostRequest with the parameters and callback
        // built above.
        sendPostRequest("http://api.news-app.example/news/newArcDetail", type, nvps, callback);
    }


    /**
     * 加载新闻内容
     * newsContent
     */
    private void renderNewsContent() {
        // Without content or a web view the error page is shown and nothing is rendered.
        if (newsContent == null || newsView == null || newsView.webView == null) {
            loadView.showErrorWithMessage(DataBean.getErrorMsg());
            return;
        }
        // The bridge is registered as "imagelistner", the name the injected scripts call for
        // openImage, openH5Url and run.
        newsView.webView.addJavascriptInterface(new JavascriptInterface(activity), "imagelistner");
        newsView.setNewsData(newsContent);
        newsView.setMarketAd(isMarketAd);
        //当新闻类别是新闻广告时，添加头部
        if (TextUtils.equals(newsContent.getArticleType(), "1") || TextUtils.equals(newsContent.getArticleType(), "17") || TextUtils.equals(newsContent.getArticleType(), "31") || TextUtils.equals(newsContent.getArticleType(), "32")) {
            // Article types 1, 17, 31 and 32 get the author header, which updateAuthorLayout later
            // slides in and out, plus the counters.
            authorLayout = findViewById(R.id.page_head_author_layout);
            authorLayout.setOnClickListener(this);
            ((TextView) authorLayout.findViewById(R.id.page_head_author)).setText(newsContent.getAuthorName());
            CustomImageView authorImg = authorLayout.findViewById(R.id.page_head_usericon);
            ImageLoader.getInstance().loadDrawee(authorImg, newsContent.getAuthorHeadPic());
            // With no comment count, or "0", the count view gets no text and is shrunk to a 10 dp
            // square; otherwise it shows the count.
            if (TextUtils.isEmpty(newsContent.getCommentNum()) || "0".equals(newsContent.getCommentNum())) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commentCountView.getLayoutParams();
                if (lp != null) {
                    lp.width = SizeUtils.dp2px(10);
                    lp.height = SizeUtils.dp2px(10);
                    commentCountView.setLayoutParams(lp);
                }
            } else {
                commentCountView.setText(newsContent.getCommentNum());
            }
            commentCountView.setVisibility(View.VISIBLE);
            // The share count is shown, sized to wrap its content, only when it is non-empty and
            // not "0".
            if (!TextUtils.isEmpty(newsContent.getShareNum()) && !"0".equals(newsContent.getShareNum())) {
                shareCountView.setText(newsContent.getShareNum());
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
                if (lp1 != null) {
                    lp1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    lp1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    shareCountView.setLayoutParams(lp1);
                }
            }

        }
        //判断是否已经登录了
        if (UserInfoManager.getInstance().hasTask()) {
            // The server's isCollect is used here; refreshCollectState covers the opposite case,
            // acting only when hasTask() returns false.
            if (newsContent.getIsCollect()) {
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(true);
            } else {
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(false);
            }
        }
        // Three quarters of the screen height, divided before multiplying: a 2000 px screen gives
        // 2000 / 4 * 3 = 1500.
        int halfscreen = (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() / 4 * 3);
        // Each scroll of the article updates the author header and checks for a finished read.
        newsView.setScrollCallback(new DetailNewsView.ScrollCallback() {
            @Override
            public void scroll(int x, int y, int oldx, int oldy) {
                updateAuthorLayout(y);
                // Reading counts as complete once the article is expanded and y passes the web
                // view height minus that value; with a 6000 px web view, y must exceed 4500.
                // isReadComplete is never reset, so the report goes out at most once per activity
                // instance.
                if (y > newsView.webView.getHeight() - halfscreen && !isReadComplete && newsView.expanded) {
                    //已经阅读完成
                    isReadComplete = true;
                    reportReadTask();
                    LogUtils.i("文章阅读完成");
                }
            }
        });
        // Market-ad pages follow server switches: commentControl "1" shows the bottom menu and
        // schedules the comment setup, and recommendControl "1" binds related articles.
        if (isMarketAd) {
            newsView.setShareOnclick(this);
            // Message 0 still checks the article type, so comments load here only for types 1, 31,
            // 32 and 17.
            if (TextUtils.equals("1", newsContent.getCommentControl())) {
                findViewById(R.id.bottom_menu_layout).setVisibility(View.VISIBLE);
                scrollView.setScrollSecondView(false);
                uiHandler.sendEmptyMessageDelayed(0, 500);
            } else {
                scrollView.setScrollSecondView(true);
                findViewById(R.id.bottom_menu_layout).setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", newsContent.getRecommendControl())) {
                if (newsContent != null)
                    newsView.bindRelatedArticles(newsContent.getAboutList(), newsContent.getAdList(), newsContent.getTopAdInfo(), this);
            }
        } else {
            //新闻规定可以推荐推荐文章
            if (newsContent != null && (TextUtils.equals(newsContent.getArticleType(), "1")
                    || TextUtils.equals(newsContent.getArticleType(), "32"))) {
                // Ordinary news binds related articles only for types 1 and 32, while the comment
                // setup message is always scheduled.
                if (newsContent != null)
                    newsView.bindRelatedArticles(newsContent.getAboutList(), newsContent.getAdList(), newsContent.getTopAdInfo(), this);
            }

            uiHandler.sendEmptyMessageDelayed(0, 500);
        }

        // Only the first entry of the ad list feeds the bottom slot, loaded under the
        // "delDetailBottomAd" id.
        List<NativeAd> bottomAds = newsContent.getAdList();
        if (CollectionUtils.isNotEmpty(bottomAds)) {
            NativeAd nativeAd = bottomAds.get(0);
            if (nativeAd != null) {
                loadAd(nativeAd, "delDetailBottomAd", 0);
            }
        }
    }

    /**
     * 分享给其他软件
     *
     * @param v
     */
    private void shareByTag(View v) {
        // The clicked view's tag picks the share target, "1" to "4"; any other tag creates the
        // helper but shares nothing.
        if (v == null || v.getTag() == null) {
            return;
        }
        if (shareHelper == null)
            shareHelper = new ShareManager(this);
        // Each share path also logs event "031" with a label naming the channel.
        switch (v.getTag().toString()) {
            case "1":
                shareHelper.shareToWechat(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页微信分享", 1);
                break;
            case "2":
                shareHelper.shareToWechatMoments(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页朋友圈分享", 1);
                break;
            case "3":
                shareHelper.shareToWeibo(this, newsContent);
                StatService.onEvent(this, "031", "新闻内页微博分享", 1);
                break;
            case "4":
                shareHelper.shareToQq(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页qq分享", 1);
                break;
        }

    }

    /**
     * 精准通过文章id刷新收藏状态
     */
    private void refreshCollectState() {
        // Only when hasTask() is false and an id is present is the local favorite store consulted;
        // otherwise the button is left as it is.
        if (!TextUtils.isEmpty(articleId) && !UserInfoManager.getInstance().hasTask()) {
            if (FavoriteNewsManager.getInstance().isNewsSaved(articleId)) {
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(Boolean.TRUE);
            } else {
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(Boolean.FALSE);
            }
        }


    }

    /**
     * 切换收藏状态
     */
    private void toggleCollect() {
        // Also reached only after onClick finds a non-empty token.
        if (collectButton == null) {

            ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            return;
        }
        Object tag = collectButton.getTag();
        // A missing tag counts as not collected, so the first tap adds the article.
        if (tag != null && (boolean) tag) {
            // The icon and tag change only when the store reports success; on failure just the
            // error toast appears.
            if (FavoriteNewsManager.getInstance().removeFavorite(articleId)) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(false);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        } else {

            if (FavoriteNewsManager.getInstance().addFavorite(articleId)) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(true);

            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        }
    }


    /**
     * 根据具体滚动的距离，决定是否显示作者模块
     *
     * @param y 滚动的距离
     */
    private void updateAuthorLayout(int y) {
        // Nothing happens before the header has been found in renderNewsContent, which covers
        // article types without a header.
        if (newsView == null || authorLayout == null) return;
        // The header appears once y reaches the web view's top offset; with an offset of 400, y =
        // 400 shows it and y = 399 hides it. The visibility checks mean repeated scroll events do
        // not restart an animation.
        if (y >= newsView.getWebviewY() && authorLayout.getVisibility() == View.GONE) {

            // Slides from one full own height above into place over 300 ms; fillAfter keeps the
            // final position.
            if (showAnimation == null) {
                // 初始化动画
                showAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0f);
                showAnimation.setDuration(300);
                showAnimation.setFillAfter(true);
            }

            authorLayout.startAnimation(showAnimation);
            authorLayout.setVisibility(View.VISIBLE);
        } else if (y < newsView.getWebviewY() && authorLayout.getVisibility() == View.VISIBLE) {
            if (hideAnimation == null) {
                // 初始化动画
                hideAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        //从起始位置
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f);
                hideAnimation.setDuration(300);
                hideAnimation.setFillAfter(true);
            }
            authorLayout.startAnimation(hideAnimation);
            authorLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // Retrying the error page repeats the whole network load.
            case R.id.error_page:
                loadNewsDetail();
                break;
            /**底部标签**/
            case R.id.iv_share:
                showShareMenu();

                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.iv_report:
                showReportDialog();
                break;

            case R.id.iv_collect:
                // Without a token the quick login opens and nothing is toggled; the event is
                // logged in both cases.
                if (StringUtils.isEmpty(UserDataStore.getInstance().getToken())) {
                    UserInfoManager.getInstance().startQuickLogin(this);
                } else
                    toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            case R.id.tv_comment:
                openCommentInput();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            /**右上角更多菜单**/
            case R.id.iv_appright2:
                showShareMenu();
                StatService.onEvent(this, "030", "新闻中间更多分享", 1);
                break;
            case R.id.page_head_function:
                showFontSizeMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            /**分享**/
            case R.id.detail_stylewechat:
            // All four share buttons carry the tags that shareByTag switches on.
            case R.id.detail_wechatmoments:
            case R.id.detail_weibo:
            case R.id.detail_qq:
                shareByTag(view);
                break;
            case R.id.newsDetail_comment_layout:
                scrollToComments();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            // The empty comment list gets this listener in uiHandler message 0.
            case R.id.load_empty_page:
                openCommentInput();
                break;
            case R.id.page_head_author_layout://点击作者头像
                openAuthorHomepage();
                break;
            // Tapping the guide background hides it if it is showing.
            case R.id.ll_guide_bg:
                if (view.getVisibility()==View.VISIBLE) view.setVisibility(View.GONE);
                break;
            // The guide image opens the quick login when hasTask() is false and is then hidden
            // whether or not that happened.
            case R.id.iv_guide:
                if (!UserInfoManager.getInstance().hasTask())
                UserInfoManager.getInstance().startQuickLogin(this);
                view.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * 弹出自定义的分享菜单栏
     */
    private void showShareMenu() {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }

        // The menu is shown for the current article with the code "12".
        shareHelper.show(newsContent, "12");
    }

    /**
     * 弹出字号设置菜单
     */
    private void showFontSizeMenu() {
        // Built only once; the select listener and read mode callback are attached at
        // construction.
        if (fontSizeHelper == null) {
            SlideSelectView.OnSelectListener selectListener = new SlideSelectView.OnSelectListener() {
                @Override
                public void onSelect(int position) {
                    // The chosen position becomes the global font size and is persisted under
                    // textSize before the article HTML is loaded again.
                    FontSizeConfig.fontSize = position;
                    PrefsManager.getInstance().putInt(PreferenceKeys.textSize, FontSizeConfig.fontSize);
                    if (newsContent == null && newsView != null && newsView.webView != null) return;
                    // The content is reloaded from the stored HTML string with no base URL.
                    newsView.webView.loadDataWithBaseURL(null, newsContent.getArticleContent(), "text/html", "utf-8", null);

                }
            };
            fontSizeHelper = new ShareManager(NewsDetailActivity.this, selectListener);
            fontSizeHelper.setReadModeListener(new ShareCallback() {
                @Override
                public void handleStart(ArrayList<Object> data) {

                }

                @Override
                public void handleSuccess(ArrayList<Object> data) {

                }

                @Override
                public void handleFail(ArrayList<Object> data) {

                }

                @Override
                public void changeView(ArrayList<Object> data) {
                    // Dismissed first because configureActivity sets fontSizeHelper to null and
                    // rebuilds the whole screen.
                    NewsDetailActivity.this.fontSizeHelper.dismissDialog();
                    NewsDetailActivity.this.configureActivity();
                    // After the rebuild a list of "1" and false is posted on the default EventBus
                    // for its other subscribers.
                    ArrayList<Object> list = new ArrayList<>();
                    list.add("1");
                    list.add(false);
                    EventBus.getDefault().post(list);
                }
            });
        }


        // The font menu is shown with the code "13".
        fontSizeHelper.show(newsContent, "13");
    }

    /**
     * 点击评论框，打开评论输入框
     */
    private void openCommentInput() {
        // No content means the input does not open, and type 15 articles never open it.
        if (newsContent == null) return;
        if (TextUtils.equals(newsContent.getArticleType(), "15")) return;
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {

                @Override
                public void commentStart() {

                }

                @Override
                public void commentSuccess(NewsComment response) {
                    LogUtils.i(NewsDetailActivity.this.getClass().getSimpleName(), "commentSuccess->" + response.toString());
                    if (commentListView != null) {
                        commentListView.insertComment(response);
                    }
                    if (commentCountView != null) {
                        // Unparsable or empty text counts as 0: an empty count view becomes "1",
                        // and "12" becomes "13"; a hidden count view is shown again.
                        int count = NumberUtils.parseInt(commentCountView.getText().toString(), 0);
                        commentCountView.setText((count + 1) + "");
                        if (commentCountView.getVisibility() == View.GONE) {
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void commentFail(VolleyError error) {

                }
            };
        }
        // The editor is opened with the base tag, the article id and the shared callback.
        CommentEditor.getInstance().showCommentEditor(this, tagName, articleId, null, commentCallback);
    }

    /**
     * 将广告注入新闻详情的webview中，显示广告
     *
     * @param topMargin 距离新闻顶部的高度
     */
    public void loadAd(NativeAd nativeAd, String viewId, int topMargin) {
        // Each call creates its own AdLoader; the listener dispatches on the viewId it is given
        // back.
        AdLoader adLoader = new AdLoader();
        adLoader.setAdLoadListener(new AdLoadListener() {
            @Override
            public void adLoad(TTNativeExpressAd ad, String viewId) {
                // Ads arriving after the activity starts finishing, or a null ad, are ignored.
                if (ad == null || isFinishing()) return;
                // The in-page ad's express view is added as a child of the web view, offset from
                // the top by the position the page passed to addADView.
                if ("delWebViewAd".equals(viewId)) {
                    webViewAd = ad;
                    //广告注入新闻详情的webview中
                    if (webViewAd != null && newsView.webView != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The offset is in dp: 300 becomes 900 px at density 3.
                        params.topMargin = SizeUtils.dp2px(topMargin);
                        webViewAdView = webViewAd.getExpressAdView();
                        newsView.webView.addView(webViewAdView, params);
                    } else {
                        if (newsView.webView != null)
                            newsView.webView.loadUrl("javascript:(function(){" + "var cont=document.getElementById('cont');" + "cont.style.display = 'none';" + "})()");
                    }
                } else if ("delDetailBottomAd".equals(viewId)) {
                    //底部广告加载成功
                    bottomAd = ad;
                    // The container is shown again even if a dislike hid it earlier, and is
                    // cleared before the new view is added.
                    if (newsView != null && newsView.bottomAdContainer != null && bottomAd != null) {
                        newsView.bottomAdContainer.setVisibility(View.VISIBLE);
                        //此类广告可重复使用，先清空一下
                        newsView.bottomAdContainer.removeAllViews();
                        newsView.bottomAdContainer.addView(bottomAd.getExpressAdView());
                    }
                }
                // Every ad that gets this far also gets a dislike dialog posting on its own viewId
                // channel.
                setAdDislike(ad,viewId);
            }
        });
        // The slot id travels with the request so the listener knows which slot the ad belongs to.
        adLoader.loadAd(this, nativeAd, viewId);
    }

    /**
     * The last ad received for each slot, kept from the listener in loadAd.
     */
    private TTNativeExpressAd webViewAd;
    private TTNativeExpressAd bottomAd;
    /**
     * Remembered so removeWebViewAd can detach the in-page ad and subtract its height.
     */
    private View webViewAdView;
    /**
     * Client for the com.tencent.smtt web view, attached in setWebViewClient.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, String url) {
            // isPageLoaded makes this setup run once per inflated page; later navigations inside
            // the web view skip it until configureActivity resets the flag.
            if (!isPageLoaded && !isFinishing()) {
                isPageLoaded = true;
                loadView.hide();
                injectImageScript();
                newsView.updateBottomLayoutVisibility();
                // The guide logic is posted to the handler so it runs after this callback returns,
                // and it checks again that the activity is still alive.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        // Market-ad pages turn off both static guide flags for the rest of the
                        // process.
                        if (isMarketAd) {
                            showCommentGuide = false;
                            showGuide = false;
                        } else {
                            // The favorite guide needs the static flag, firstshow_favorite still
                            // false and hasTask() false; showGuide then stores true, so it appears
                            // once.
                            if (showGuide && !PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_favorite, false) && !UserInfoManager.getInstance().hasTask()) {
                                showGuide();
                            } else {
                                showGuide = false;
                            }

                            // The comment guide waits for a scroll past the header height. It
                            // shows only while the guide background is hidden, so an open favorite
                            // guide delays it to a later scroll; the local isShow flag, the stored
                            // firstshow_commment value and the static flag then stop it from
                            // showing again.
                            if (showCommentGuide && PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_commment, true)) {
                                FrameLayout llGuideBg = (FrameLayout) findViewById(R.id.ll_guide_bg);
                                if (llGuideBg != null) {
                                    scrollView.setOnScrollListener(new DetailScrollView.ScrollListener() {
                                        boolean isShow = true;
                                        @Override
                                        public void onScrollChanged(int x, int y, int oldx, int oldy) {
                                            // The favorite guide's own image is hidden and a
                                            // full-size comment guide image is added into the same
                                            // background.
                                            if (isShow&&y >= scrollView.headerHeight) {
                                                if (llGuideBg != null && llGuideBg.getVisibility() == View.GONE) {
                                                    llGuideBg.findViewById(R.id.iv_guide).setVisibility(View.GONE);
                                                    ImageView guideImageView = new ImageView(NewsDetailActivity.this);
                                                    guideImageView.setImageResource(R.drawable.guide_comment);
                                                    guideImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                    guideImageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Tapping the comment guide hides the whole
                                                            // background.
                                                            if (llGuideBg != null) llGuideBg.setVisibility(View.GONE);
                                                        }
                                                    });
                                                    llGuideBg.addView(guideImageView);
                                                    llGuideBg.setVisibility(View.VISIBLE);
                                                    isShow = false;
                                                    //不再显示引导
                                                    PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_commment, false);
                                                    showCommentGuide = false;
                                                }
                                            }
                                        }
                                    });

                                }

                            } else {
                                showCommentGuide = false;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1) {
            super.onReceivedError(view, i, s, s1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // For article types 1 and 32 every link opens WebActivity, and returning true keeps
            // the article web view from navigating.
            if (newsContent != null && (TextUtils.equals(newsContent.getArticleType(), "1") || TextUtils.equals(newsContent.getArticleType(), "32"))) {
                //启动内嵌webview
                Intent intent = new Intent(NewsDetailActivity.this, WebActivity.class);
                // 传递参数

                intent.putExtra("url", url);
                startActivity(intent);

            } else {

                // Empty URLs and URLs shorter than five characters are left to the web view by
                // returning false.
                if (TextUtils.isEmpty(url) || url.length() < 5)
                    return false;
                String str = "";
                try {
                    // The first four characters choose the handling; the length check above means
                    // this cannot run out of range.
                    str = url.substring(0, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // Any prefix other than "http" or "abou", such as "tel:", goes to the system as an
                // ACTION_VIEW intent, and a failure to start it is swallowed.
                if (!TextUtils.isEmpty(str) && !str.equals("http") && !str.equals("https") && !str.equals("abou")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        NewsDetailActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (str.equals("abou")) {
                    // Links starting with "abou" are consumed and nothing loads.
                    return true;
                } else {
                    // http and https links load in the same web view.
                    if (view != null)
                        view.loadUrl(url);
                }
            }

            return true;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewClient() {
        // Skipped when the web view is missing or already destroyed.
        if (newsView == null || newsView.webView == null || newsView.webView.getIsDestory()) return;
        newsView.webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 调用 javascripts
     */
    private void injectImageScript() {
        // A destroyed web view gets no scripts.
        if (newsView.webView.getIsDestory()) return;
        try {
            // The default script gathers the data-original value of each img not marked isGame=1
            // into a comma-separated string with a trailing comma, numbers the images through myid
            // and makes each tap call openImage with the whole list and that index. It uses $, so
            // the page has to define it.
            String imageScript = "javascript:(function(){                    var objs = document.getElementsByTagName(\"img\");                    var imgurl='';                    for(var i=0;i<objs.length;i++)   {                    var game = $(objs[i]).attr(\"isGame\");                    if(game != 1){                    imgurl+=objs[i].getAttribute('data-original')+',';                    objs[i].setAttribute('myid',''+i);                    objs[i].onclick=function() {                     var myid=this.getAttribute('myid');                      window.imagelistner.openImage(imgurl,myid); }                    }                    }                    }                    )()";
            //如果是营销帖就是不一样的点击事件
            if (isMarketAd) {
                // 转义后嵌入脚本的单引号字符串中
                String imgUrl = String.valueOf(newsContent.getImgUrl()).replace("\\", "\\\\").replace("'", "\\'");
                // On market-ad pages each image without an isShop attribute opens the article's
                // imgUrl through openH5Url. Backslashes are escaped before quotes so the added
                // escapes are not doubled: a'b becomes a\'b inside the single-quoted string.
                imageScript = "javascript:(function(){    var objs = document.getElementsByTagName(\"img\");    var imgurl='';    for(var i=0;i<objs.length;i++){        if(objs[i].getAttribute('isShop') != null){            continue;        }        objs[i].onclick=function(){            window.imagelistner.openH5Url('" + imgUrl + "')        }    }})()";
            } else {
                // Ordinary pages also report document.documentElement.scrollHeight through run(),
                // which becomes handler message 1.
                newsView.webView.loadUrl("javascript:window.imagelistner.run(document.documentElement.scrollHeight);");
            }

            // The chosen image script runs after the height request.
            newsView.webView.loadUrl(imageScript);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * newsDetail页面中JS回调
     */
    public class JavascriptInterface {

        /**
         * The activity passed in renderNewsContent; the image and game screens are started against
         * it.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 注入js函数监听
         *
         * @param pos 广告在新闻页面的高度位置，
         */
        @android.webkit.JavascriptInterface
        public void addADView(int pos) {
            // The page passes the slot's vertical position, later used as a dp top margin.
            LogUtils.i("addADView--", pos);
            if (newsContent != null && newsView.webView != null) {
                // Only the first middle ad entry is loaded, under the "delWebViewAd" id that
                // removeWebViewAd's observer also uses.
                List<NativeAd> list = newsContent.getDetailMiddleAdInfo();
                if (CollectionUtils.isNotEmpty(list)) {
                    NativeAd nativeAd = list.get(0);
                    loadAd(nativeAd, "delWebViewAd", pos);
                }
            }
        }

        /**
         * 打开H5的链接地址
         *
         * @param url
         */
        @android.webkit.JavascriptInterface
        public void openH5Url(String url) {
            LogUtils.i("url->" + url);
            // Empty URLs are ignored; anything else opens in WebActivity.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(NewsDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        }

        /**
         * 查看新闻的图片（调用原生界面）
         *
         * @param img    图片地址
         * @param tousid 第几张图片
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img, String tousid) {
            Intent intent = new Intent();
            // String.split drops trailing empty strings, so "a,b," from the injected script gives
            // exactly [a, b].
            String[] image = img.split(",");
            ArrayList<String> list = new ArrayList<>();
            for (String im : image) {
                list.add(im);
            }
            intent.putStringArrayListExtra("parameter1", list);
            // The index must be numeric; Integer.valueOf throws NumberFormatException otherwise.
            intent.putExtra("parameter2", Integer.valueOf(tousid));
            if (newsContent != null)
                intent.putExtra("title", newsContent.getShareTitle());
            intent.setClass(context, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The image viewer fades in while this screen stays in place.
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }

        /**
         * 从html5页面进入游戏详情
         */
        @android.webkit.JavascriptInterface
        public void toGameDetail(String gameId) {
            // Empty game ids are ignored; a valid one opens the game detail and logs event "068".
            if (!TextUtils.isEmpty(gameId)) {
                Intent intent = new Intent();
                intent.setClass(context, GameDetailActivity.class);
                intent.putExtra("parameter1", gameId);
                startActivity(intent);
                //统计通用
                StatService.onEvent(NewsDetailActivity.this, "068", "游戏跳转", 1);
            }


        }


        //获取webview的高度
        @android.webkit.JavascriptInterface
        public void run(int height) {
            // Taken from the message pool; the height is boxed into obj, where handler case 1
            // reads it back.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = height;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 滚动到对应位置
     */
    private void scrollToComments() {
        // Only after the first page load, and never for type 15.
        if (scrollView != null && newsView != null && newsContent != null && isPageLoaded) {
            if (TextUtils.equals(newsContent.getArticleType(), "15"))
                return;
            // headerScrolledOut of 0 means the header is still in view: the scroll view snaps to
            // the comment list and the author header is forced on by passing 1000 as the scroll
            // position. Otherwise it scrolls back to the top and updates the header from the
            // article's own scroll.
            if (scrollView.headerScrolledOut == 0) {
                //滚动到对应位置
                scrollView.snapToListTop();
                updateAuthorLayout(1000);
            } else {
                scrollView.scrollToTop();
                updateAuthorLayout(newsView.getScrollY());
            }
        }
    }

    /**
     * 进入用户主页
     * 作者模块点击事件
     */
    private void openAuthorHomepage() {
        // The author id goes to the homepage screen as "parameter1"; nothing opens before the
        // content has loaded.
        if (newsContent == null) return;
        Intent intent = new Intent(this, MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1", newsContent.getAuthorId());
        startActivity(intent);
    }

    private void showGuide() {
        // Both the guide image and its background are routed to onClick, which hides them.
        FrameLayout llGuideBg = findViewById(R.id.ll_guide_bg);
        findViewById(R.id.iv_guide).setOnClickListener(this);
        llGuideBg.setOnClickListener(this);
        llGuideBg.setVisibility(View.VISIBLE);
        // Storing true makes later pages skip this guide, as checked in onPageFinished.
        PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_favorite, true);
        showGuide = false;
    }

    /**
     * 上报阅读任务，需要时显示加入军团的提示
     */
    private void reportReadTask() {
        HashMap<String, String> nvps = new HashMap<>();
        // uid is sent only when hasTask() returns true; errors and start events are ignored.
        if (UserInfoManager.getInstance().hasTask()) {
            nvps.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        HttpCallback<DataBean<GetTaskBean>> callback = new HttpCallback<DataBean<GetTaskBean>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onSuccess(DataBean<GetTaskBean> dataBean) {
                if (dataBean != null && dataBean.noError() && !isFinishing()) {
                    GetTaskBean taskBean = dataBean.getData();
                    if (taskBean != null) {
                        // Looks up whether the reading-article task named by the string has been
                        // granted.
                        boolean isGetTask = taskBean.getIsGetTask("阅读文章");
                        if (!taskBean.isArmy() && isGetTask) {
                            // The hint shows only for a non-army user who got the task. The
                            // six-second timer is bound to the lifecycle and kept in
                            // requestDisposable so onDestroy can dispose it.
                            armyView.setVisibility(View.VISIBLE);
                            //6秒后隐藏提示
                            requestDisposable = Observable.timer(6L, TimeUnit.SECONDS).compose(RxLifecycleUtils.LifecycleBinder.bind())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Throwable {
                                            armyView.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }
                }
            }
        };
        Type type = new com.google.gson.reflect.TypeToken<DataBean<GetTaskBean>>() {
        }.getType();
        // The read report is posted through the same base request helper as the detail load.
        sendPostRequest("http://api.news-app.example/my/read", type, nvps, callback);
    }

    private void setAdDislike(TTNativeExpressAd ad, String viewId) {
        // Without dislike info or filter words no dialog is attached.
        if (ad.getDislikeInfo() == null) {
            return;
        }
        List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }

        final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
        dislikeDialog.setDislikeListener(new DislikeDialog.DislikeDialogListener() {
            @Override
            public void onItemClick(FilterWord filterword) {
                // Choosing a reason posts 0 on the slot's channel, and the observer in initViews
                // removes or hides that ad.
                LiveEventBus.get(viewId, Integer.class).post(0);
            }
        });
        // The dialog can be closed with back or by touching outside it.
        dislikeDialog.setCancelable(true);
        dislikeDialog.setCanceledOnTouchOutside(true);
        ad.setDislikeDialog(dislikeDialog);
    }
    
    private void showReportDialog() {
        // Created lazily; it shows only once content exists, passing the article id with the codes
        // "1" and "1".
        if (reportDialog == null) reportDialog = new ReportDialog(activity);
        if (newsContent != null) {
            reportDialog.showReportDialog(newsContent.getArticleId(), "1", "1");
        }
    }

    public void removeWebViewAd() {
        // Acts only when an in-page ad view was added by loadAd.
        if(newsView.webView!=null&&webViewAdView!=null){
            newsView.webView.removeViewInLayout(webViewAdView);
            ViewGroup.LayoutParams layoutParams = newsView.webView.getLayoutParams();
            // The web view shrinks by the ad's measured height: 5000 px with a 600 px ad becomes
            // 4400 px.
            layoutParams.height = SizeUtils.getMeasuredHeight(newsView.webView)-  SizeUtils.getMeasuredHeight(webViewAdView);
            newsView.webView.setLayoutParams(layoutParams);
            // The page element with id cont is then hidden by script.
            newsView.webView.loadUrl("javascript:(function(){" + "var cont=document.getElementById('cont');" + "cont.style.display = 'none';" + "})()");
        }
    }
}
