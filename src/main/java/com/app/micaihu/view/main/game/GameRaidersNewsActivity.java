/*
 * Shows a game guide article: the article and game ids taken from the launching intent are posted
 * to a strategy endpoint, and the returned GameRaidersContent fills a web-based article view, a
 * game header and a bottom bar of comment, share, report and collect buttons. A custom
 * WebViewClient reacts once, on the first page finish: it hides the loading view, injects a script
 * that wires every image to the ImageJsBridge, and asks for related data for the game. Intent
 * extras are read before super.onCreate, then views are initialised before the request starts,
 * because the request callbacks and populateViews use loadView, newsView and the count views. The
 * collect icon's Boolean tag is the shared state: populateViews sets it from the server when
 * UserInfoManager.hasTask() is true, refreshCollectState sets it from local favorites otherwise,
 * and toggleCollect reads and flips it.
 */
package com.app.micaihu.view.main.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.game.GameRaidersContent;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.view.GameDetailNewsView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 攻略详情页
 */
@SuppressLint("JavascriptInterface")
public class GameRaidersNewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from intent extras "parameter1" and "parameter2"; gameId is replaced by the server's
     * game id when the response carries a non-empty one.
     */
    private String gameId, articleId;
    /**
     * Set by the first onPageFinished only; scrollToComments does nothing until it is true.
     */
    private boolean pageFinished;
    private View headLayout;
    private TextView commentCountView, shareCountView;
    private ImageView collectView;
    private GameDetailNewsView newsView;
    private DetailScrollView scrollView;
    private LoadView loadView;
    /**
     * Stays null until a successful response, so most handlers below return early or show nothing
     * before then.
     */
    private GameRaidersContent gameContent;
    private CommentCallback commentListener;
    private ShareManager shareHelper;
    private ShareManager selectShareHelper;
    private ReportDialog reportDialog;
    private CommentListView commentListView;

    /**
     * Runs before super.onCreate. Missing extras leave the ids null, which loadGameData then sends
     * as the text "null".
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        articleId = intent.getStringExtra("parameter1");
        gameId = intent.getStringExtra("parameter2");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        findViewById(R.id.page_head_function).setOnClickListener(this);
        newsView = (GameDetailNewsView) findViewById(R.id.dnv_newsview);
        newsView.init();
        newsView.tagName = tagName;
        scrollView = findViewById(R.id.psv_psrsolview);
        commentListView = findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.lv_loadview);
        // A tap on the error page reaches onClick as R.id.error_page and retries loadGameData.
        loadView.setErrorPageClickListener(this);

        View newsDetailBottomCommentLayout = findViewById(R.id.tv_comment);
        commentCountView = (TextView) findViewById(R.id.tv_commentSum);
        shareCountView = (TextView) findViewById(R.id.tv_shareSum);
        View commentsButtonLayout = findViewById(R.id.newsDetail_comment_layout);
        //评论框宽度为屏幕宽度的 3/7
        newsDetailBottomCommentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3 / 7;
        // Relayouts the parent so the changed width takes effect.
        commentsButtonLayout.requestLayout();
        commentsButtonLayout.invalidate();

        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectView = (ImageView) findViewById(R.id.iv_collect);
        collectView.setOnClickListener(this);
        newsDetailBottomCommentLayout.setOnClickListener(this);
        commentsButtonLayout.setOnClickListener(this);
        // Installs the client here, before populateViews loads any content, so the first page
        // finish is seen.
        bindWebViewClient();
    }

    /**
     * 渲染页面
     */
    private void populateViews() {
        if (gameContent != null && newsView != null && newsView.webView != null) {
            // The bridge name must match window.imagelistner in the script from
            // injectImageClickListener; it is added before setNewsData loads the HTML.
            newsView.webView.addJavascriptInterface(new ImageJsBridge(activity), "imagelistner");
            newsView.setNewsData(gameContent);
            headLayout = findViewById(R.id.page_head_layout);
            headLayout.setOnClickListener(this);
            ((TextView) headLayout.findViewById(R.id.game_title)).setText(gameContent.getAppName());
            CustomImageView iconView = (CustomImageView) headLayout.findViewById(R.id.game_logo);
            ImageLoader.getInstance().loadDrawee(iconView, gameContent.getAppIcon());
            ((TextView) headLayout.findViewById(R.id.game_desc))
                    .setText(Html.fromHtml("<font color='#FF8200'>" + gameContent.getDownloadNum() + "</font>人下载"));
            TextView downloadView = (TextView) headLayout.findViewById(R.id.game_download);
            downloadView.setOnClickListener(this);
            // Counts arrive as strings; an empty value or "0" leaves the badge as the layout
            // defines it.
            if (!TextUtils.isEmpty(gameContent.getCommentNum()) && !"0".equals(gameContent.getCommentNum())) {
                commentCountView.setText(gameContent.getCommentNum());
                commentCountView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(gameContent.getShareNum()) && !"0".equals(gameContent.getShareNum())) {
                shareCountView.setText(gameContent.getShareNum());
                // The cast requires the badge's parent to be a RelativeLayout; switching to wrap
                // content lets the number size the badge.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    shareCountView.setLayoutParams(params);
                }
            }

            // When hasTask() is true the server's isCollect flag drives the icon; the Boolean tag
            // is what toggleCollect reads later.
            if (UserInfoManager.getInstance().hasTask()) {
                if (gameContent.getIsCollect()) {
                    collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                    collectView.setTag(true);
                } else {
                    collectView.setImageResource(R.drawable.detail_collect_black_selector);
                    collectView.setTag(false);
                }
            }
            // Comments load 1200 ms after population; the isFinishing check keeps a closed page
            // from starting that load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    commentListView.setEmptyViewOnClickListener(GameRaidersNewsActivity.this);
                    commentListView.loadArticle(GameRaidersNewsActivity.this, gameContent.getArticleId(), tagName);
                }
            }, 1200);
        } else {
            // Reached when there is no content or no web view; shows the stored DataBean error
            // message.
            loadView.showErrorWithMessage(DataBean.getErrorMsg());
        }
    }

    /**
     * 上一页按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is considered; web history is walked back
        // before the activity handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (newsView != null && newsView.webView != null && newsView.webView.canGoBack()) {
                newsView.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Web client that handles the first page finish, load errors and every link the article opens.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Later page finishes, such as the reload after a font-size choice in showMoreMenu,
            // skip hiding, injection and related data.
            if (pageFinished) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            pageFinished = true;
            loadView.hide();
            injectImageClickListener();
            // By now gameId may already hold the server-supplied id set in onSuccess.
            newsView.setAboutData(gameId);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Steps back in web history before the default error handling runs.
            view.goBack();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs and URLs under five characters are left for the WebView to load itself.
            if (TextUtils.isEmpty(url) || url.length() < 5) {
                return false;
            }
            String thisUrl = "";
            try {
                thisUrl = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Other schemes go to a system VIEW intent, and a missing handler is caught. URLs
            // starting "abou" are consumed with nothing opened, while http links open in
            // WebActivity; returning true keeps the article WebView from navigating.
            if (!TextUtils.isEmpty(thisUrl) && !thisUrl.equals("http") && !thisUrl.equals("https") && !thisUrl.equals("abou")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (thisUrl.equals("abou")) {
                    return true;
                }
                Intent intent = new Intent(GameRaidersNewsActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }
    }

    /**
     * 给所有图片注入点击事件
     */
    private void injectImageClickListener() {
        // For each img the script appends its data-original attribute and a comma to one shared
        // list, stores its index as myid, and on click passes the whole list plus that index to
        // the bridge.
        newsView.webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "var imgurl=''; " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "imgurl+=objs[i].getAttribute('data-original')+',';" +
                "objs[i].setAttribute('myid',''+i);" +
                "objs[i].onclick=function()  " +
                "    {  " +
                "var myid=this.getAttribute('myid');" +
                " window.imagelistner.openImage(imgurl,myid);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * 图片点击
     */
    public class ImageJsBridge {
        /**
         * The activity passed in when the bridge is registered in populateViews.
         */
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from page script, not from Java. For two images the arguments look like
         * ("a.jpg,b.jpg,", "1").
         */
        @JavascriptInterface
        public void openImage(String img, String position) {
            Intent intent = new Intent();
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," yields [a.jpg, b.jpg]
            // and the indexes still line up.
            String[] imgs = img.split(",");
            ArrayList<String> urls = new ArrayList<String>();
            for (String url : imgs) {
                urls.add(url);
            }
            intent.putStringArrayListExtra("parameter1", urls);
            // The index text becomes an Integer: "1" selects the second URL. Non-numeric text
            // would throw NumberFormatException.
            intent.putExtra("parameter2",
                    Integer.valueOf(position));
            if (gameContent != null) {
                // Title is added only once content has loaded.
                intent.putExtra("title", gameContent.getShareTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in,
                    R.anim.base_slide_remain);
        }

    }

    /**
     * 加载webview 视图绑定
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindWebViewClient() {
        // Returns without a client when the web view is missing or getIsDestory() reports true.
        if (newsView == null || newsView.webView == null) {
            return;
        }
        if (newsView.webView.getIsDestory()) {
            return;
        }
        newsView.webView.setWebViewClient(new PageWebViewClient());
    }

    /**
     * 加载游戏内容
     */
    private void loadGameData() {
        HashMap<String, String> params = new HashMap<>();
        // String concatenation turns a null id into the literal "null" rather than omitting the
        // key.
        params.put("articleId", "" + articleId);
        params.put("gameId", "" + gameId);
        // The user's uid is sent only when hasTask() is true, matching when populateViews trusts
        // the server's collect flag.
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        // Callbacks drive loadView: loading on start, a network error message on failure, and
        // either population or the server message on response.
        HttpCallback<DataBean<GameRaidersContent>> requestCallback = new HttpCallback<DataBean<GameRaidersContent>>() {
            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading("");
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (loadView != null) {
                    loadView.showErrorWithMessage(AppApplication.getInstance().getString(R.string.neterror_click));
                }
            }

            @Override
            public void onSuccess(DataBean<GameRaidersContent> result) {
                // A response that reports an error, or arrives after the activity started
                // finishing, falls to the else branch and shows result.getMsg().
                if (result.noError() && !isFinishing()) {
                    gameContent = result.getData();
                    // The server id, when present, overrides the intent's gameId for related data
                    // and the game detail page.
                    if (gameContent != null && !TextUtils.isEmpty(gameContent.getGameId())) {
                        gameId = gameContent.getGameId();
                    }
                    populateViews();
                } else {
                    loadView.showErrorWithMessage(result.getMsg());
                }
            }

        };
        String url = "http://api.app.example/game/gameStrategy";
        // The anonymous TypeToken subclass keeps the generic type DataBean<GameRaidersContent> for
        // parsing the response.
        Type t = new TypeToken<DataBean<GameRaidersContent>>() {
        }.getType();
        sendPostRequest(url, t, params, requestCallback);
    }

    /**
     * 下载或者打开游戏
     */
    private void downloadOrOpenGame() {
        if (gameContent == null) {
            return;
        }
        // An installed game is launched by package name and logged with type "3"; otherwise the
        // button opens GameDetailActivity with the game id in "parameter1".
        if (gameContent.isinstall()) {
            AppUtils.openApp(this, gameContent.getPackageName());
            GameDownloadManager.getInstance().reportDownloadLog(gameContent.getGameId(), "3");
        } else {
            Intent intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("parameter1", gameId);
            startActivity(intent);
        }
    }

    /**
     * 收藏状态
     */
    private void refreshCollectState() {
        // Applies local favorites only when hasTask() is false; otherwise the icon waits for
        // populateViews. An empty articleId leaves the icon untouched.
        if (!TextUtils.isEmpty(articleId)) {
            boolean isLogin = UserInfoManager.getInstance().hasTask();
            if (isLogin) {
                return;
            }
            if (FavoriteNewsManager.getInstance().isNewsSaved(articleId)) {
                collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectView.setTag(true);
            } else {
                collectView.setImageResource(R.drawable.detail_collect_black_selector);
                collectView.setTag(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Retry after a load failure.
            case R.id.error_page:
                loadGameData();
                break;
            // Empty comment list view, whose listener is set in the delayed task in populateViews.
            case R.id.load_empty_page://显示评论框
                openCommentDialog();
                break;
            case R.id.tv_comment://显示评论框
                openCommentDialog();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            // The comment-count button scrolls instead of opening the editor.
            case R.id.newsDetail_comment_layout:
                scrollToComments();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.page_head_function:
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            case R.id.iv_share:
                shareContent();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
            case R.id.iv_collect:
                toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            case R.id.game_download:
                downloadOrOpenGame();
                break;
            default:
                break;
        }
    }

    /**
     * 举报弹窗
     */
    private void showReportDialog() {
        // Created once and reused; nothing is shown until content has loaded.
        if (reportDialog == null) {
            reportDialog = new ReportDialog(activity);
        }
        if (gameContent != null) {
            reportDialog.showReportDialog(gameContent.getArticleId(),
                    "1", "1");// 举报文章
        }
    }

    /**
     * 切换收藏选择
     */
    private void toggleCollect() {
        if (collectView == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            return;
        }
        // A never-set tag counts as not collected, so the first tap adds the article.
        Object con = collectView.getTag();
        if (con != null && ((Boolean) con)) {
            // Both branches go through FavoriteNewsManager keyed by articleId; icon and tag change
            // only when it reports success.
            if (FavoriteNewsManager.getInstance().removeFavorite(articleId)) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectView.setImageResource(R.drawable.detail_collect_black_selector);
                collectView.setTag(false);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        } else {
            if (FavoriteNewsManager.getInstance().addFavorite(articleId)) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectView.setTag(true);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        }
    }

    /**
     * 分享功能
     */
    private void shareContent() {
        // The helper is created once and reused; before loading it receives a null gameContent.
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        shareHelper.show(gameContent, "12");
    }

    /**
     * 更多功能
     */
    private void showMoreMenu() {
        if (selectShareHelper == null) {
            // Selecting a position stores it as the global font size and in preferences, then
            // reloads the article HTML so the new size applies.
            SlideSelectView.OnSelectListener myListener = new SlideSelectView.OnSelectListener() {
                @Override
                public void onSelect(int position) {
                    com.app.micaihu.constant.FontSizeConfig.fontSize = position;
                    PrefsManager.getInstance().putInt(PreferenceKeys.textSize, FontSizeConfig.fontSize);
                    if (gameContent == null && newsView != null && newsView.webView != null) {
                        return;
                    }
                    newsView.webView.loadDataWithBaseURL(null,
                            gameContent.getArticleContent(),
                            "text/html", "utf-8", null);
                }
            };
            // A separate helper from shareHelper, built with the font-size listener and shown with
            // type "1" instead of "12".
            selectShareHelper = new ShareManager(this, myListener);
        }
        selectShareHelper.show(gameContent, "1");
    }

    /**
     * 显示评论窗口
     */
    private void openCommentDialog() {
        if (gameContent == null) {
            return;
        }
        // Articles of type "15" get no comment editor; scrollToComments applies the same check.
        if (TextUtils.equals(gameContent.getArticleType(), "15")) {
            return;
        }
        if (commentListener == null) {
            // Built once and reused for later editor openings.
            commentListener = new CommentCallback() {

                @Override
                public void commentStart() {
                }

                @Override
                public void commentFail(VolleyError error) {
                }

                @Override
                public void commentSuccess(NewsComment comment) {
                    if (commentListView != null) {
                        commentListView.insertComment(comment);
                    }
                    if (commentCountView != null) {
                        // Increments the badge text: "7" becomes "8"; empty or non-numeric text
                        // parses as 0, so it becomes "1".
                        int count = NumberUtils.parseInt(
                                commentCountView.getText().toString(), 0);
                        commentCountView.setText((count + 1) + "");
                        if (commentCountView.getVisibility() == View.GONE) {
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
        // The editor receives the intent's articleId, not the id from gameContent.
        CommentEditor.getInstance().showCommentEditor(this, tagName,
                articleId, null, commentListener);
    }

    /**
     * 滚动到评论
     */
    private void scrollToComments() {
        if (scrollView == null || newsView == null) {
            return;
        }
        if (gameContent == null) {
            return;
        }
        // Scrolling waits for the first page finish recorded by PageWebViewClient.
        if (!pageFinished) {
            return;
        }
        if (TextUtils.equals(gameContent.getArticleType(), "15")) {
            return;
        }
        // When headerScrolledOut is 0 the view snaps to the top of the comment list; any other
        // value scrolls back to the top.
        if (scrollView.headerScrolledOut == 0) {
            scrollView.snapToListTop();
        } else {
            scrollView.scrollToTop();
        }
    }

    /**
     * 活动回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDK results are forwarded only with non-null data, and any exception it throws is
        // caught and logged.
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 1 with RESULT_OK and data refreshes the comment list, using the
        // "parameter1" flag, default false.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (commentListView == null) {
                return;
            }
            if (data != null) {
                boolean isRefresh = data.getBooleanExtra("parameter1", false);
                commentListView.refreshAdapter(isRefresh);
            }
        }
    }

    /**
     * 返回；主页不在栈中时打开主页
     */
    @Override
    public void onBackPressed() {
        // When MainActivity is not in the stack, this page finishes and MainActivity starts in its
        // place.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            ActivityUtils.finishActivity(this);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate.
        useBaseLayout = false;
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_raiders_news);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtils.setLightMode(this, true);
        initViews();
        // initViews has to come first, since the request callbacks and populateViews use the views
        // it finds.
        loadGameData();
        // The request is asynchronous, so local collect state shows first; for hasTask() users
        // populateViews sets it later.
        refreshCollectState();

    }

    @Override
    protected void onDestroy() {
        // Closes the comment editor and releases the news view before the base teardown.
        CommentEditor.getInstance().dismissDialog();
        if (newsView != null) {
            newsView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any video playing in the article stops when the page leaves the foreground.
        VideoPlayerManager.pauseAll();
    }
}
