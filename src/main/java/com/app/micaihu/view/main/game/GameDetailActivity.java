/*
 * Game detail screen: it reads the article id and source type from the intent, requests the game
 * detail with a GET, then fills the header, the description web view, the video player and the
 * comment list. Scroll events come from two sources, GameDescView and DetailScrollView. Both feed
 * handleScrollPosition, which switches the title bar between transparent and solid and moves a
 * playing video into a tiny window and back. The static fields written by start() carry player
 * state into the new instance, where setupVideoPlayer reads them; onDestroy resets startState.
 * Comments posted elsewhere arrive through EventBus, are added to the list and trigger a POST that
 * reloads the score.
 */
package com.app.micaihu.view.main.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.bean.game.GameScoreBean;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.videoplayer.MediaPlayerHolder;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.videoplayer.VideoPlayerUtil;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.view.GameCommentListView;
import com.app.micaihu.view.main.game.view.GameDescView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.widget.LoadView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener, DialogManager.DialogListener, GameDescView.ScrollListener, DetailScrollView.ScrollListener {

    /**
     * Tagged in renderContent with the loaded GameContent and a label, like bottomLoadingView in
     * bindDescView.
     */
    LoadingView gameLoadingView;
    private String serialId;
    private GameContent gameContent;

    private LoadView loadView;
    private TextView shareTextView;
    private TextView commentTextView;
    private DetailScrollView scrollView;
    // 标题栏
    private View backgroundView;
    private ImageView leftButton;
    private ImageView rightButton;
    private View titleDivider;
    private CustomImageView headIcon;
    private TextView authorText;
    private LinearLayout authorLayout;
    // filed for controlling title bar show and hide
    private TranslateAnimation showTitleAnim;
    private TranslateAnimation hideTitleAnim;

    // 游戏详情
    private GameDescView gameDescView;
    //评论item列表
    private GameCommentListView commentListView;

    private LinearLayout btnContainer;
    private LinearLayout commentBtnLayout;
    private LoadingView bottomLoadingView;
    private TextView goCommentText;
    private RatingBarView ratingBar;

    private ShareManager shareHelper;

    private String articleId;
    private String sourceType;

    /**
     * True while the video sits in the tiny window, so handleScrollPosition enters or leaves it
     * once per threshold crossing rather than on every scroll event.
     */
    private boolean videoTinyFlag;

    /**
     * Runs after a successful detail response. A null gameContent shows the generic error and
     * stops, so bindDescView and setupVideoPlayer can assume content is present.
     */
    private void renderContent() {
        if (gameContent == null) {
            loadView.showErrorWithMessage(DataBean.getErrorMsg());
            return;
        }

        gameLoadingView.setTag(gameContent);
        gameLoadingView.setTag(R.id.tag_four, "游戏详情");
        setupVideoPlayer();

        setTitleBarVisible(false);
        ImageLoader.getInstance().loadDrawee(headIcon, gameContent.getAppIcon());
        authorText.setText(gameContent.getArticleTitle());

        loadView.hide();
        bindDescView();
    }


    /**
     * Guards onPageFinished so script injection and revealing the comment list happen once per
     * activity, even when the web view finishes further loads, for example those started by
     * shouldOverrideUrlLoading.
     */
    private boolean pageLoaded;

    /**
     * Runs a script that joins every img element's data-original value into one comma-separated
     * string with a trailing comma, gives each img an index attribute myid, and on tap calls
     * window.imagelistner.openImage(urls, index). It only works after bindDescView has registered
     * ImageJsBridge under that name. Example: two images a and b give "a,b,", and tapping the
     * second passes "1".
     */
    private void injectImageClickScript() {
        if (gameDescView.getCwvContentWebview() == null) {
            return;
        }
        gameDescView.getCwvContentWebview().loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\");"
                + "var imgurl=''; "
                + "for(var i=0;i<objs.length;i++)  {"
                + "imgurl+=objs[i].getAttribute('data-original')+',';"
                + "objs[i].setAttribute('myid',''+i);"
                + "objs[i].onclick=function()     " + " {  " + "var myid=this.getAttribute('myid');" + "  window.imagelistner.openImage(imgurl,myid);    " + "  }  " + "}" + "})()");

    }

    /**
     * True gives a solid background, dark icons, the divider and the header sliding in; false
     * reverses all of it. The early returns on authorLayout visibility make a repeated call with
     * the same value do nothing, so each animation runs only on a real change. Both animations are
     * built once and reused, and fillAfter keeps the end position.
     */
    private void updateTitleBar(boolean showTitle) {
        if (showTitle) {
            if (authorLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            titleDivider.setVisibility(View.VISIBLE);
            leftButton.setImageResource(R.drawable.common_back_selector);
            rightButton.setImageResource(R.drawable.detail_menu_black_selector);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.common_bg_color_2));
            if (authorLayout.getVisibility() == View.GONE) {
                if (showTitleAnim == null) {
                    // Y goes from -1.0 to 0.0 relative to the view's own height, so the header
                    // slides down from one height above its place.
                    showTitleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    showTitleAnim.setDuration(300);
                    showTitleAnim.setFillAfter(true);
                }
                authorLayout.startAnimation(showTitleAnim);
                authorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (authorLayout.getVisibility() == View.GONE) {
                return;
            }
            titleDivider.setVisibility(View.GONE);
            leftButton.setImageResource(R.drawable.common_backbtn_icon);
            rightButton.setImageResource(R.drawable.detail_menu_white_selector);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (authorLayout.getVisibility() == View.VISIBLE) {
                if (hideTitleAnim == null) {
                    hideTitleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f);
                    hideTitleAnim.setDuration(300);
                    hideTitleAnim.setFillAfter(true);
                }
                authorLayout.startAnimation(hideTitleAnim);
                authorLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Skipped when the description view or its web view is missing or already destroyed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebClient() {
        if (gameDescView == null || gameDescView.getCwvContentWebview() == null || gameDescView.getCwvContentWebview().getIsDestory()) {
            return;
        }
        gameDescView.getCwvContentWebview().setWebViewClient(new DetailWebViewClient());
    }

    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // isFinishing stops the injection and the list reveal from running on a page that is
            // closing.
            if (pageLoaded == false && !isFinishing()) {
                pageLoaded = true;
                injectImageClickScript();

                if (commentListView != null) {
                    commentListView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs and URLs under five characters are left to the web view by returning
            // false. The first four characters decide the route. Anything not starting with
            // "http", such as "tel:123" (prefix "tel:"), goes to the system as an ACTION_VIEW
            // intent. true is returned even when no app handles it, because that exception is
            // caught. Web URLs are loaded in the same view.
            if (TextUtils.isEmpty(url)||url.length()<5) {
                return false;
            }
            String prefixStr = "";
            try {
                prefixStr = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!TextUtils.isEmpty(prefixStr) && !prefixStr.equals("http") && !prefixStr.equals("https")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }


    /**
     * Posts the article id. On success it copies gradeScore and perStartNum into gameContent and
     * refreshes the score view and the rating bar. Errors are ignored and the previous values
     * stay. onEventMainThread calls it after each new comment.
     */
    private void loadGameScore() {
        if (gameContent == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", gameContent.getArticleId());
        HttpCallback<DataBean<GameScoreBean>> callBack = new HttpCallback<DataBean<GameScoreBean>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onSuccess(DataBean<GameScoreBean> scoreBeanDataBean) {
                if (scoreBeanDataBean.noErrorData()) {
                    GameScoreBean scoreBean = scoreBeanDataBean.getData();
                    String percent = scoreBean.getGradeScore();
                    String starPercent = scoreBean.getPerStartNum();
                    gameContent.setGradeScore(percent);
                    gameContent.setPerStartNum(starPercent);
                    if (gameDescView != null) {
                        gameDescView.updateScore();
                    }
                    if (ratingBar != null) {
                        // latestStar was just set from the posted comment in onEventMainThread. A
                        // value that does not parse falls back to 0.
                        ratingBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0.0F));
                    }
                }
            }
        };

        sendPostRequest("http://api.gameapp.example/game/gradeScale", new com.google.gson.reflect.TypeToken<DataBean<GameScoreBean>>() {
        }.getType(), params, callBack);

    }


    /**
     * Called from onCreate before super.onCreate. The keys "parameter1" and "parameter2" match
     * those written by start(). A missing intent leaves every id null.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String tempId = intent.getStringExtra("parameter1");
        articleId = tempId;
        sourceType = intent.getStringExtra("parameter2");
        serialId = intent.getStringExtra("serialId");

    }

    /**
     * Needs the layout from addContentLayout. gameDescView.initViews must run before
     * getCwvContentWebview is used. Error-page clicks come back to onClick as R.id.error_page and
     * reload the detail. setWebClient runs here, so the client is in place before any content
     * loads.
     */
    private void initViews() {

        gameLoadingView = (LoadingView) findViewById(R.id.gameLoading);

        shareTextView = findViewById(R.id.btn_share);
        commentTextView = (TextView) findViewById(R.id.tvComment);
        shareTextView.setOnClickListener(this);
        commentTextView.setOnClickListener(this);

        scrollView = (DetailScrollView) findViewById(R.id.psv_psrsolview);
        gameDescView = findViewById(R.id.gdv_game_content);
        gameDescView.initViews();
        gameDescView.setActivity(this);
        // The web view is kept unfocusable; onConfigurationChanged sets this again after each
        // rotation.
        gameDescView.getCwvContentWebview().setFocusable(false);

        commentListView = (GameCommentListView) findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.lv_laodview);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container_gone);

        bottomLoadingView = (LoadingView) findViewById(R.id.btn_opration_gone);
        bottomLoadingView.setEventData(TrackingEvents.INSTANCE.getGamedetail());

        goCommentText = (TextView) findViewById(R.id.tv_gocomment_gone);
        commentBtnLayout = (LinearLayout) findViewById(R.id.btn_comment_gone);
        ratingBar = (RatingBarView) findViewById(R.id.rb_comment_scroe_gone);

        // Clicks on the bottom comment button go to GameDescView's own listener, not to this
        // activity.
        commentBtnLayout.setOnClickListener(gameDescView);
        goCommentText.setText(AppApplication.getInstance().getString(R.string.game_go_comment));

        //title bar
        titleDivider = findViewById(R.id.game_divider);
        titleDivider.setVisibility(View.GONE);
        leftButton = (ImageView) findViewById(R.id.game_left);
        leftButton.setImageResource(R.drawable.common_backbtn_icon);
        rightButton = (ImageView) findViewById(R.id.game_right);
        rightButton.setImageResource(R.drawable.detail_menu_white_selector);
        rightButton.setOnClickListener(this);
        backgroundView = findViewById(R.id.game_bg);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
        headIcon = (CustomImageView) findViewById(R.id.page_head_usericon);
        authorText = (TextView) findViewById(R.id.page_head_author);
        authorLayout = (LinearLayout) findViewById(R.id.page_head_author_layout);

        loadView.setErrorPageClickListener(this);
        setWebClient();
        findViewById(R.id.ll_head_click).setOnClickListener(this);
        scrollView.setOnScrollListener(this);

    }

    /**
     * With content, it requests the comments for its article id, using the base class's tagName.
     * The only caller passes non-null content.
     */
    private void loadComments(GameContent gameContent) {
        if (gameContent != null) {
            commentListView.setEmptyViewOnClickListener(this);
            commentListView.loadArticleComments(this, gameContent.getArticleId(), tagName);
        } else {
            scrollView.setScrollSecondView(true);
        }
    }


    /**
     * Sends a GET request. Building the params with "" + produces the text "null" when an id extra
     * is missing. uid is sent only when hasTask() is true. onStart shows the loading state. A
     * network error shows the retry message. A server error shows the server's message. Success
     * stores the content, renders it, then loads comments. The error page's click calls this
     * again.
     */
    private void loadGameDetail() {
        HashMap<String, String> param = new HashMap<>();
        param.put("articleId", "" + articleId);
        param.put("sourceType", "" + sourceType);
        if (UserInfoManager.getInstance().hasTask()) {
            param.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }

        HttpCallback<DataBean<GameContent>> callBack = new HttpCallback<DataBean<GameContent>>() {

            @Override
            public void onError(VolleyError error) {
                if (loadView != null) {
                    loadView.showErrorWithMessage(AppApplication.getInstance().getString(R.string.neterror_click));
                } else {
                    ToastUtils2.showShortText("服务器连接失败,请稍候再试");
                }

            }

            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading(null);
                }
            }

            @Override
            public void onSuccess(DataBean<GameContent> gameContentDataBean) {
                if (gameContentDataBean.noErrorData()) {
                    gameContent = gameContentDataBean.getData();
                    renderContent();
                    if (gameContent != null) {
                        loadComments(gameContent);
                    }
                } else {
                    loadView.showErrorWithMessage(gameContentDataBean.getNnderstoodMsg());
                }
            }
        };
        sendGetRequest("http://api.gameapp.example/news/gameDetail", new com.google.gson.reflect.TypeToken<DataBean<GameContent>>() {
        }.getType(), param, callBack);
    }

    /**
     * The static fields are written before the activity exists, because setupVideoPlayer reads
     * them after the detail loads. A state above 0 tells the new page to continue the current
     * playback instead of starting fresh.
     */
    public static void start(Context context, String articleId, String sourceType, int state, String uriParam, Object... args) {
        sharedArticleParam = uriParam;
        videoArgs = args;
        startState = state;
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("parameter1", articleId);
        intent.putExtra("parameter2", sourceType);
        context.startActivity(intent);
    }

    /**
     * Static, so the value is shared by every instance. -1 means no player state was handed over;
     * onDestroy restores it so a later open does not reuse stale playback.
     */
    private static int startState = -1;

    private static String sharedArticleParam;

    private static Object[] videoArgs;


    /**
     * Covers three cases. With autoplay off, the player is only set up. With autoplay on and
     * startState at 0 or below, the article's video is set up and started. With startState above
     * 0, the handed-over source and args are reused, the UI state is restored, the player is
     * attached and the shared MediaPlayer resumes. An IllegalStateException there is caught so the
     * page still renders.
     */
    private void setupVideoPlayer() {
        if (gameDescView == null || gameDescView.getJcVideoplayer() == null || gameContent == null) {
            return;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.setArticleId(gameContent.getArticleId());
        gameDescView.getJcVideoplayer().setShareBean(shareBean);

        if (FontSizeConfig.autoPlayVideo) {
            if (startState <= 0) {
                gameDescView.getJcVideoplayer().setUp(gameContent.getVideoCurl(), 0, gameContent.getArticleTitle(), gameContent.getPlotImg());
                gameDescView.getJcVideoplayer().startPlayback();
            } else {
                gameDescView.getJcVideoplayer().setVisibility(View.VISIBLE);
                gameDescView.getJcVideoplayer().setUp(sharedArticleParam, 0, videoArgs);
                gameDescView.getJcVideoplayer().setUiWitStateAndScreen(startState);
                gameDescView.getJcVideoplayer().initUi();
                VideoPlayerUtil.attachPlayer(gameDescView.getJcVideoplayer());

                try {
                    MediaPlayerHolder.getInstance().mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            gameDescView.getJcVideoplayer().setUp(gameContent.getVideoCurl(), 0, gameContent.getArticleTitle(), gameContent.getPlotImg());

        }
    }

    /**
     * Exposed to page scripts as "imagelistner" by bindDescView and called by the script from
     * injectImageClickScript.
     */
    public class ImageJsBridge {
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String imgurl, String position) {
            Intent intent = new Intent();
            // String.split drops trailing empty strings, so "a,b," gives [a, b]. The index string
            // "1" becomes 1 through Integer.valueOf.
            String imgurls[] = imgurl.split(",");
            ArrayList<String> imgList = new ArrayList<String>();
            for (String str : imgurls) {
                imgList.add(str);
            }
            intent.putStringArrayListExtra("parameter1", imgList);
            intent.putExtra("parameter2", Integer.valueOf(position));


            // The title is added only once the detail has loaded.
            if (gameContent != null) {
                intent.putExtra("title", gameContent.getArticleTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }


    }


    /**
     * Assumes gameContent is non-null, which renderContent checks. Registering the bridge here,
     * before the page finishes, lets the injected script's calls reach openImage.
     */
    private void bindDescView() {
        gameDescView.getCwvContentWebview().addJavascriptInterface(new ImageJsBridge(activity), "imagelistner");

        bottomLoadingView.setTag(gameContent);
        bottomLoadingView.setTag(R.id.tag_four, "游戏详情");
        gameDescView.setGameContentData(gameContent);
        gameDescView.setOnViewScrollListener(this);
        gameDescView.setAboutStretegyData(gameContent.getStrategyList());
        gameDescView.setAboutGameList(gameContent.getRelatedGame());
        if (ratingBar != null) {
            ratingBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0.0F));
        }

    }

    /**
     * The share manager is created lazily. Nothing is shown until the detail has loaded.
     */
    private void showShareDialog() {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        if (gameContent != null) {
            shareHelper.show(gameContent, "15");
        }

    }

    public DetailScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Drives the title bar while the description content is visible; onScrollChanged covers the
     * case where it is GONE, so only one source acts at a time. The threshold is stickyTop minus
     * the 44dp title bar. Example: at density 3, 44dp is 132px; with stickyTop 600 the threshold
     * is 468, so top 500 gives the solid bar.
     */
    @Override
    public void onViewScrolled(int i, int top, int i2, int i3) {
        if (gameDescView != null && gameDescView.getContent() != null
                && gameDescView.getContent().getVisibility() != View.GONE) {
            int stickyTop = gameDescView.getStickyTop();
            handleScrollPosition(top, stickyTop - ScreenUtils.dpToPx(this, 44.0F));
        }
    }


    /**
     * Forwards results to the UMeng share SDK only when data is present. Any exception from it is
     * caught.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                UMShareAPI.get(GameDetailActivity.this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The video manager gets the back press first. If MainActivity is not in the stack, this page
     * closes and opens MainActivity, so back does not leave the app.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlayerManager.handleBackPressed()) {
            return;
        }
        if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            com.blankj.utilcode.util.ActivityUtils.finishActivity(this);
            startActivity(intent);
        }
    }


    /**
     * Both the menu icon and the share button share the game. The comment button opens
     * GameCommentActivity only after the detail has loaded.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.error_page:
                loadGameDetail();
                break;
            case R.id.game_right:
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.tvComment:
                if (gameContent != null) {
                    Intent intent = new Intent(this, GameCommentActivity.class);
                    intent.putExtra("parameter1", gameContent.getArticleId());
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onNegativeClick() {

    }

    /**
     * Both orientations set the web view unfocusable again after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gameDescView.getCwvContentWebview().setFocusable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gameDescView.getCwvContentWebview().setFocusable(false);
        }
    }

    /**
     * The intent params and titleBarColor are set before super.onCreate, and fullScreen after it.
     * The EventBus registration is needed for onEventMainThread and is undone in onDestroy. Other
     * players are stopped before the detail request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentParams();
        titleBarColor = R.color.common_bg_color_8;
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_game_detail);
        fullScreen = true;
        EventBus.getDefault().register(this);
        initViews();
        VideoPlayerManager.stopAll();
        loadGameDetail();
    }

    /**
     * Clears the handed-over player state so the next opening of this page does not restore it.
     */
    @Override
    protected void onDestroy() {
        DialogManager.getInstance().dismissNormalDialog();
        startState = -1;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Active only when the description content is GONE, with the same 44dp-adjusted threshold as
     * onViewScrolled.
     */
    @Override
    public void onScrollChanged(int l, int top, int oldl, int oldt) {
        if (gameDescView != null && gameDescView.getContent() != null
                && gameDescView.getContent().getVisibility() == View.GONE) {
            int stickyTop = gameDescView.getStickyTop();
            int titleBarHeight = ScreenUtils.dpToPx(this, 44.0F);
            handleScrollPosition(top, gameDescView.getStickyTop() - ScreenUtils.dpToPx(this, 44.0F));
        }
    }


    /**
     * position is the scroll offset at which the title bar turns solid. The video step is skipped
     * on API 17, when nothing is playing, or when currentState is 5. Crossing above
     * getVideoTinyTop enters the tiny window once; crossing back below posts the exit through
     * handleBackPressed to the next main-loop turn and clears the flag there. An offset exactly at
     * getVideoTinyTop changes nothing.
     */
    public void handleScrollPosition(int top, int position) {
        if (gameDescView == null || gameContent == null) {
            return;
        }
        if (top > position) {
            updateTitleBar(true);
        } else {
            updateTitleBar(false);
        }

        if (Build.VERSION.SDK_INT != 17
                && gameDescView.getJcVideoplayer() != null
                && gameDescView.getJcVideoplayer().isPlaying()
                && gameDescView.getJcVideoplayer().currentState != 5) {
            if (top > gameDescView.getVideoTinyTop() && !videoTinyFlag) {
                gameDescView.getJcVideoplayer().enterTinyWindow(null);
                videoTinyFlag = true;

            } else if (top < gameDescView.getVideoTinyTop() && videoTinyFlag) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        gameDescView.getJcVideoplayer();
                        VideoPlayerManager.handleBackPressed();
                        videoTinyFlag = false;
                    }
                });
            }
        }

    }

    /**
     * greenrobot EventBus delivers NewsComment here on the main thread because of the method name.
     * latestStar is updated before loadGameScore, whose success handler reads it into the rating
     * bar.
     */
    public void onEventMainThread(final NewsComment comment) {
        if (comment != null) {
            if (commentListView != null) {
                commentListView.addComment(comment);
            }
            if (gameContent != null) {
                gameContent.setLatestStar(comment.getStar());
            }

            loadGameScore();

        }
    }

    /**
     * Stops every player when the page leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.stopAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
