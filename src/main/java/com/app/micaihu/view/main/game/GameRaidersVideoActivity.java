/*
 * Shows a game guide article whose page holds a video player, an article WebView, a game header
 * and a comment list. onCreate reads the article and game ids, wires the views and the WebView
 * client, posts the detail request, and sets the collect icon from local favorites. On success,
 * bindData fills the header, counters and server collect state, registers ImageBridge under the
 * name the injected script calls, and starts the comment list. The first onPageFinished sets
 * pageLoaded, hides the loading view, injects the image click script and starts scroll callbacks.
 * Scrolling then switches the title bar style and moves the player into or out of a small window,
 * tracked by videoFullscreen, while gameContent feeds every click handler.
 */
package com.app.micaihu.view.main.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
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
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.view.GameDetailVideoView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

//游戏攻略详情页面 视频
@SuppressLint("JavascriptInterface")
public class GameRaidersVideoActivity extends BaseActivity implements View.OnClickListener, GameDetailVideoView.OnViewScrollListener {

    private GameDetailVideoView videoView;
    private CommentListView commentListView;
    private DetailScrollView scrollView;
    private TextView commentCountView;
    private TextView shareCountView;
    private ImageView collectIcon;

    /**
     * Built on first use by showMoreMenu and reused, so its font size listener is created only
     * once.
     */
    private ShareManager slideMenu;  //右上角更多菜单
    private ShareManager shareMenu;
    private ReportDialog shareDialog;
    private CommentCallback commentHelper;
    private LoadView loadView;  //加载页
    /**
     * True from the moment onViewScrolled shows the small player window until the posted exit
     * runs; it keeps the window from being shown or closed again on every scroll event.
     */
    private boolean videoFullscreen;  //是否小窗播放
    private String articleId;
    private String gameId;
    private GameRaidersContent gameContent;
    /**
     * Set once by the first onPageFinished; it gates the image script injection and
     * scrollToComment.
     */
    private boolean pageLoaded;


    private ImageView gameLeftIcon;
    private ImageView gameRightIcon;
    private View dividerView;
    private View gameBgView;
    /**
     * Found with the same id as titleHeadLayout, so the bar that onViewScrolled shows and hides is
     * the one carrying the game title, logo and download text.
     */
    private RelativeLayout titleBarLayout;

    private View titleHeadLayout;

    private TextView gameTitleView;
    private CustomImageView gameLogoView;
    private TextView gameDescView;


    //WebView 客户端
    private class PageClient extends WebViewClient {
        /**
         * Only the first finished load runs this block. Later loads, such as the font size reload
         * from showMoreMenu, skip it, so the script is injected and the scroll listener set just
         * once.
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            //页面加载完毕，注入图片脚本
            if (!pageLoaded && !isFinishing()) {
                pageLoaded = true;
                loadView.hide();
                injectImageScript();
                videoView.setOnViewScrollListener(GameRaidersVideoActivity.this);
                videoView.setAboutData(gameId);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            //加载失败
            webView.goBack();
            // goBack runs before the default handling, so a failed navigation returns the WebView
            // to the previous page in its history.
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //url拦截
            if (TextUtils.isEmpty(url) || url.length() < 5) {
                return false;
            }
            String start = "";
            try {
                start = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!TextUtils.isEmpty(start) && !start.equals("http") && !start.equals("https") && !start.equals("abou")) {
                //调起外部应用
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // true is returned even when no app can handle the intent, so the WebView never
                // loads such a URL itself.
                return true;
            } else if (start.equals("abou")) {
                return true;
            } else {
                //进入内置带分享浏览器
                Intent intent = new Intent(GameRaidersVideoActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        }
    }

    /**
     * Shows the error page instead when the request gave no content or the WebView is gone.
     */
    private void bindData() {
        if (gameContent == null || videoView == null || videoView.webView == null) {
            loadView.showErrorWithMessage(DataBean.getErrorMsg());
            return;
        }
        // Registered before setNewsData loads the article, because a JavaScript interface added to
        // a WebView is exposed to pages loaded after it. The name must match window.imagelistner
        // in injectImageScript.
        videoView.webView.addJavascriptInterface(   //注册图片回调接口
                new ImageBridge(activity), "imagelistner");
        videoView.setNewsData(gameContent);
        gameTitleView.setText(gameContent.getAppName());
        ImageLoader.getInstance().loadDrawee(gameLogoView, gameContent.getAppIcon());
        // Builds the download count in orange followed by the label and renders it through
        // Html.fromHtml; for example, 1200 shows "1200" in orange then "人下载".
        String downloadDesc = "<font color='#FF8200'>"+gameContent.getDownloadNum()+"</font>人下载";
        gameDescView.setText(Html.fromHtml(downloadDesc));
        // Counters keep their layout state when the value is empty or "0". The comment count is
        // made visible, while the share count is shown by resizing its view to wrap its text.
        if (!TextUtils.isEmpty(gameContent.getCommentNum()) && !"0".equals(gameContent.getCommentNum())) {  //显示评论数
            commentCountView.setText(gameContent.getCommentNum());
            commentCountView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(gameContent.getShareNum()) && !"0".equals(gameContent.getShareNum())) {  //显示分享数
            shareCountView.setText(gameContent.getShareNum());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
            if (params != null) {
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                shareCountView.setLayoutParams(params);
            }
        }
        // With hasTask() true, the server's isCollect decides the icon, and the Boolean tag is
        // what toggleCollect later reads. Otherwise the state set by refreshCollectState in
        // onCreate stays.
        if (UserInfoManager.getInstance().hasTask()) {  //登录状态 即是否收藏
            if (gameContent.getIsCollect()) {
                collectIcon.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectIcon.setTag(true);
            } else {
                collectIcon.setImageResource(R.drawable.detail_collect_black_selector);
                collectIcon.setTag(false);
            }
        }
        commentListView.setEmptyViewOnClickListener(this);
        commentListView.loadArticle(this, gameContent.getArticleId(), tagName);
    }

    //注入图片点击事件脚本
    private void injectImageScript() {
        // Each img gets a myid attribute equal to its index, and imgurl collects every
        // data-original value followed by a comma. A click passes the whole list and the clicked
        // index to ImageBridge.openImage; an img without data-original adds "null" to the list.
        String js = "javascript:" +
                "(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "var imgurl=''; " +
                "for(var i=0;i<objs.length;i++)  " +
                "{imgurl+=objs[i].getAttribute('data-original')+',';" +
                "objs[i].setAttribute('myid',''+i);" +
                "objs[i].onclick=function()      {  " +
                "var myid=this.getAttribute('myid');  " +
                "window.imagelistner.openImage(imgurl,myid);  " +
                "    }  }})()";
        videoView.webView.loadUrl(js);
    }

    //设置浏览器点击事件
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebClient() {
        // No client is set when the player view or its WebView is missing, or when the WebView
        // reports itself destroyed.
        if (videoView == null || videoView.webView == null || videoView.webView.getIsDestory()) {
            return;
        }
        videoView.webView.setWebViewClient(new PageClient());
    }

    //读取Intent参数
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Either id is null when its extra is missing, and loadContent then sends the text "null".
        articleId = intent.getStringExtra("parameter1");
        gameId = intent.getStringExtra("parameter2");
    }

    //初始化View
    private void initViews() {
        videoView = findViewById(R.id.dnv_newsview);
        videoView.setup();
        videoView.tag = tagName;
        scrollView = (DetailScrollView) findViewById(R.id.psv_psrsolview);
        commentListView = (CommentListView) findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);
        View commentInputView = findViewById(R.id.tv_comment);
        commentCountView = (TextView) findViewById(R.id.tv_commentSum);
        shareCountView = (TextView) findViewById(R.id.tv_shareSum);
        View commentBtnLayout = findViewById(R.id.newsDetail_comment_layout);
        // The comment input is sized to three sevenths of the screen width, e.g. 1080 px gives 462
        // px; the enclosing layout is then asked to lay out and redraw.
        commentInputView.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3
                / 7;
        commentBtnLayout.requestLayout();
        commentBtnLayout.invalidate();
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(this);
        commentInputView.setOnClickListener(this);
        commentBtnLayout.setOnClickListener(this);
        // Set here, before loadContent can put any page into the WebView, so the first
        // onPageFinished reaches PageClient.
        setWebClient();  //绑定WebClient

        // The start state matches the top of the page: no divider, white back and menu icons on a
        // transparent background, and the title bar hidden. onViewScrolled switches these as the
        // page scrolls.
        dividerView = findViewById(R.id.game_divider);
        dividerView.setVisibility(View.GONE);
        gameLeftIcon = findViewById(R.id.game_left);
        gameLeftIcon.setImageResource(R.drawable.common_backbtn_icon);
        gameRightIcon = findViewById(R.id.game_right);
        gameRightIcon.setImageResource(R.drawable.detail_menu_white_selector);
        gameRightIcon.setOnClickListener(this);
        gameBgView = findViewById(R.id.game_bg);
        gameBgView.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBarLayout = findViewById(R.id.page_head_layout_false);
        titleBarLayout.setVisibility(View.GONE);

        titleHeadLayout = findViewById(R.id.page_head_layout_false);
        gameTitleView = titleHeadLayout.findViewById(R.id.game_title);
        gameLogoView = titleHeadLayout.findViewById(R.id.game_logo);
        gameDescView = titleHeadLayout.findViewById(R.id.game_desc);
        TextView downLoadBtn = titleHeadLayout.findViewById(R.id.game_download);
        // Clicks on the download text go to videoView as listener, not to this activity's onClick.
        downLoadBtn.setOnClickListener(videoView);
    }

    //加载攻略详情数据
    private void loadContent() {
        // "" + value turns a null id into the string "null"; uid is added only when hasTask() is
        // true.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", "" + articleId);
        params.put("gameId", "" + gameId);
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }

        HttpCallback<DataBean<GameRaidersContent>> callback = new HttpCallback<DataBean<GameRaidersContent>>() {
            @Override
            public void onSuccess(DataBean<GameRaidersContent> data) {
                // A failed result, or one arriving after finish() began, shows the error page with
                // the server message and leaves gameContent unchanged.
                if (!data.noError() || isFinishing()) {
                    loadView.showErrorWithMessage(data.getMsg());
                    return;
                }
                gameContent = data.getData();
                // The response's game id replaces the intent value when present, so later download
                // and detail actions use the server's id.
                if (gameContent != null && !TextUtils.isEmpty(gameContent.getGameId())){
                    gameId = gameContent.getGameId();
                }
                bindData();
            }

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
        };

        sendPostRequest("http://api.host.example/game/gameStrategy", new com.google.gson.reflect.TypeToken<DataBean<GameRaidersContent>>() {
        }.getType(), params, callback);
    }

    /**
     * An installed game is opened by package name and a download log entry with the value "3" is
     * reported; otherwise the game detail page opens with gameId.
     */
    private void onDownloadClick() {
        if (gameContent == null) {
            return;
        }
        if (gameContent.isinstall()) {
            AppUtils.openApp(this, gameContent.getPackageName());
            GameDownloadManager.getInstance().reportDownloadLog(gameContent.getGameId(),"3");
        } else {
            Intent gameIntent = new Intent(this, GameDetailActivity.class);
            gameIntent.putExtra("parameter1", gameId);
            startActivity(gameIntent);
        }
    }

    //根据本地数据库，刷新当前新闻的收藏状态
    private void refreshCollectState() {
        // With hasTask() true this returns, leaving the icon to bindData; otherwise the local
        // favorites store decides the icon and the Boolean tag.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        if (UserInfoManager.getInstance().hasTask()) {  //已经登录，使用接口返回的状态
            return;
        }
        boolean collected = FavoriteNewsManager.getInstance().isNewsSaved(articleId);
        if (collected) {
            collectIcon.setImageResource(R.drawable.infor_tabbar_collection_vis);
            collectIcon.setTag(true);
        } else {
            collectIcon.setImageResource(R.drawable.detail_collect_black_selector);
            collectIcon.setTag(false);
        }
    }


    //展示举报弹框
    private void showShareDialog() {
        // The dialog is built once and reused; nothing is shown until gameContent has loaded.
        if (shareDialog == null) {
            shareDialog = new ReportDialog(activity);
        }
        if (gameContent != null) {
            shareDialog.showReportDialog(gameContent.getArticleId(), "1", "1");
        }
    }

    //收藏&取消收藏
    private void toggleCollect() {
        if (collectIcon == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            return;
        }
        // A null tag counts as not collected, so the first tap adds a favorite. Adding and
        // removing act on the local favorites store by articleId, and the icon and tag change only
        // when that call reports success.
        Object collected = collectIcon.getTag();
        if (collected != null && (boolean) collected) {
            boolean result = FavoriteNewsManager.getInstance().removeFavorite(articleId);
            if (result) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectIcon.setImageResource(R.drawable.detail_collect_black_selector);
                collectIcon.setTag(false);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        } else {
            boolean result = FavoriteNewsManager.getInstance().addFavorite(articleId);
            if (result) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectIcon.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectIcon.setTag(true);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        }
    }

    //分享
    private void shareArticle() {
        if (shareMenu == null) {
            shareMenu = new ShareManager(this);
        }
        shareMenu.show(gameContent, "12");
    }

    //右上角更多菜单，选择字号后重新加载正文
    private void showMoreMenu() {
        // The listener and the menu are created on the first call only.
        if (slideMenu == null) {
            SlideSelectView.OnSelectListener listener = new SlideSelectView.OnSelectListener() {
                @Override
                public void onSelect(int position) {
                    // The chosen position is stored in the shared FontSizeConfig and saved to
                    // preferences. The article HTML is then loaded again with no base URL, so the
                    // new size applies to the reloaded text.
                    FontSizeConfig.fontSize = position;
                    PrefsManager.getInstance().putInt(PreferenceKeys.textSize, FontSizeConfig.fontSize);
                    if (gameContent == null && videoView != null && videoView.webView != null) {
                        return;
                    }
                    videoView.webView.loadDataWithBaseURL(null, gameContent.getArticleContent(), "text/html", "utf-8", null);
                }
            };
            this.slideMenu = new ShareManager(this, listener);
        }
        this.slideMenu.show(gameContent, "1");
    }

    private void openCommentInput() {
        if (gameContent == null || TextUtils.equals(gameContent.getArticleType(), "15")) { //类型为15时不允许评论
            return;
        }
        if (commentHelper == null) {
            // Created once and reused by every later opening of the editor.
            commentHelper = new CommentCallback() {
                @Override
                public void commentStart() {

                }

                @Override
                public void commentSuccess(NewsComment comment) {
                    if (commentListView != null) {   //更新评论列表
                        commentListView.insertComment(comment);
                    }
                    if (commentCountView != null) {   //评论数自增
                        // The shown count is parsed with 0 as fallback and incremented. A hidden,
                        // empty counter becomes "1" and is made visible, while "12" becomes "13".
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
        // The comment is posted against articleId from the intent, not the id in gameContent.
        CommentEditor.getInstance().showCommentEditor(this, tagName, articleId, null, commentHelper);
    }

    //页面滚动到评论区
    private void scrollToComment() {
        // Does nothing until the content and the first page load are done.
        if (scrollView == null || videoView == null || gameContent == null || !pageLoaded) {
            return;
        }
        if (TextUtils.equals(gameContent.getArticleType(), "15")) { //类型为15时不允许评论
            return;
        }
        // When headerScrolledOut is 0 the view snaps to the comment list; otherwise it returns to
        // the top, so repeated taps switch between the two.
        if (scrollView.headerScrolledOut == 0) {
            scrollView.snapToListTop();
        } else {
            scrollView.scrollToTop();
        }
    }

    //滚动监听
    @Override
    public void onViewScrolled(int l, int t, int oldl, int oldt) {
        if (videoView == null) {
            return;
        }
        // The threshold is the small window's trigger position minus 44 dp. For example, a
        // getVideoTinyTop() of 800 px with 44 dp = 132 px gives 668, so t above 668 shows the
        // title bar, t below hides it, and t equal to 668 changes nothing. The divider's
        // visibility marks which icon set is applied, so images and background are swapped only
        // when the threshold is crossed.
        if (t > videoView.getVideoTinyTop() - ScreenUtils.dpToPx(this, 44)) {
            if (titleBarLayout.getVisibility() == View.GONE) {
                titleBarLayout.setVisibility(View.VISIBLE);
            }

            if (dividerView.getVisibility() == View.GONE) {
                dividerView.setVisibility(View.VISIBLE);
                gameLeftIcon.setImageResource(R.drawable.common_back_selector);
                gameRightIcon.setImageResource(R.drawable.detail_menu_black_selector);
                gameBgView.setBackgroundColor(getResources().getColor(R.color.common_bg_color_2));
            }

        } else if (t < videoView.getVideoTinyTop() - ScreenUtils.dpToPx(this, 44)) {
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                titleBarLayout.setVisibility(View.GONE);
            }

            if (dividerView.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.GONE);
                gameLeftIcon.setImageResource(R.drawable.common_backbtn_icon);
                gameRightIcon.setImageResource(R.drawable.detail_menu_white_selector);
                gameBgView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        // Every scroll is passed to the player. Scrolling below getVideoTinyTop() moves the player
        // into a 400 by 226 px window at the bottom right, 45 dp above the bottom edge, and
        // scrolling back above closes it.
        if (videoView.videoPlayer != null) {
            videoView.videoPlayer.onParentScroll();
            if (t > videoView.getVideoTinyTop() && !videoFullscreen) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(400, 226);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(this, 45));
                videoView.videoPlayer.showTinyWindow(layoutParams);
                videoFullscreen = true;
            } else if (t < videoView.getVideoTinyTop() && videoFullscreen) {
                // The exit and the flag reset run in a Runnable posted to a new Handler, so they
                // happen after the current scroll callback returns.
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerManager.exitTinyWindow();
                        videoFullscreen = false;
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data is first passed to UMShareAPI for share callbacks; its exceptions
        // are only logged.
        if (data != null) {  //友盟分享回调
            try {
                UMShareAPI instance = UMShareAPI.get(this);
                instance.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For request code 1 with RESULT_OK, the boolean extra "parameter1" (false if absent) is
        // passed to refreshAdapter.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (commentListView != null && data != null) {
                boolean status = data.getBooleanExtra("parameter1", false);
                commentListView.refreshAdapter(status);
            }
        }
    }

    //主界面不在栈中时，返回键打开主界面
    @Override
    public void onBackPressed() {
        // When MainActivity is not in the back stack, this page finishes and starts MainActivity,
        // so back does not leave the app.
        if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            com.blankj.utilcode.util.ActivityUtils.finishActivity(this);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every player is released on pause, so playback stops whenever the page goes to the
        // background.
        VideoPlayerManager.releaseAll();
    }

    //按钮控制
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Several branches also record an analytics event through StatService after their work.
        switch (view.getId()) {
            case R.id.error_page:   //重新加载
                loadContent();
                break;
            case R.id.iv_report:  //举报
                showShareDialog();
                break;
            case R.id.iv_collect:  //收藏
                toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            case R.id.iv_share:  //分享
                shareArticle();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.newsDetail_comment_layout:   //评论
                scrollToComment();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.tv_comment: //评论框
                openCommentInput();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            case R.id.game_right:
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            // The comment list's empty view routes here too, because bindData sets this activity
            // as its listener, and it opens the comment editor.
            case R.id.load_empty_page:
                openCommentInput();
                break;
            case R.id.game_download:
                onDownloadClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useBaseLayout = false;
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_raiders_video);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_8, R.color.common_bg_color_8);
        StatusBarUtils.setLightMode(this, true);
        initViews();
        loadContent();
        refreshCollectState();
    }


    @Override
    protected void onDestroy() {
        // The comment editor dialog is dismissed and the player view released before
        // super.onDestroy.
        CommentEditor.getInstance().dismissDialog();
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) is checked. The WebView steps back in its
        // history if it can, and only when it cannot does the key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {  //页面后退时
            if (videoView != null && videoView.webView != null
                    && videoView.webView.canGoBack()) {
                videoView.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    //注入图片js后监听的回调
    public class ImageBridge {

        private Context context;

        public ImageBridge(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public void openImage(String img, String cur) {
            Intent intent = new Intent();
            String[] strings = img.split(",");
            ArrayList<String> array = new ArrayList<>();
            for (String item : strings) {
                array.add(item);
            }
            intent.putStringArrayListExtra("parameter1", array);
            intent.putExtra("parameter2", Integer.valueOf(cur));
            if (gameContent != null) {
                intent.putExtra("title", gameContent.getShareTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }
    }
}
