/*
 * Shows one article or commodity detail page: a web view for the content, a delayed comment list,
 * and a bottom bar for collect, share, comment and report actions. onCreate reads the article id
 * and source type from the intent, builds the views, and posts a detail request. A successful
 * response stores newsContent and bindNewsContent fills the views. When the web view finishes
 * loading, CommodityWebViewClient hides the loader, injects the image-click script that calls back
 * into ImageJsBridge, and schedules the one-time guides. Most handlers check newsContent and
 * pageLoaded because clicks can arrive before loading ends or after it fails. resetAndReload
 * rebuilds the whole screen in the same order as onCreate.
 */
package com.app.micaihu.view.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.ShareCallback;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ExecutorProvider;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick serves every bottom-bar, header, guide, error-page and share-platform view and
 * dispatches by view id.
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both flags are static, so they persist across instances for the life of the process. Once a
     * guide has been shown or skipped, the flag becomes false and no later detail page in the same
     * process tries that guide again, whatever the stored preferences say.
     */
    public static boolean firstGuideEnabled = true;
    public static boolean commentGuideEnabled = true;
    private DetailScrollView scrollView;
    private CommodityDetailView detailView;
    private CommentListView commentListView;
    private LoadView loadView;
    private View authorLayout;
    private TextView commentCountView;
    private TextView shareCountView;
    private ImageView collectButton;

    /**
     * Set only from a successful detail response and never cleared, so it stays null until the
     * first response arrives.
     */
    private NewsContent newsContent;
    private String articleId;
    private String sourceType;
    /**
     * Makes onPageFinished do its setup once per page build, even if the web view reports several
     * finished loads. scrollToComments refuses to act until it is true, and resetAndReload clears
     * it.
     */
    private boolean pageLoaded;
    private CommentCallback commentCallback;
    /**
     * Both helpers are created lazily and dropped by resetAndReload. This one serves the plain
     * share panel and the platform buttons. shareMenuHelper is built with the font-size listener
     * and the read-mode callback for the header's more menu.
     */
    private ShareManager shareHelper;
    private ShareManager shareMenuHelper;
    private ReportDialog reportDialog;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Supplies the background executor on which loadImageResponse's image subscriber copies bytes.
     */
    private ExecutorProvider executorProvider = new ExecutorProvider(8);

    /**
     * Runs from the request's onSuccess. If the data or the web view is missing, it shows the
     * stored error message and stops before touching any view.
     */
    private void bindNewsContent() {
        if (newsContent == null || detailView == null || detailView.webView == null) {
            loadView.showErrorWithMessage(DataBean.getErrorMsg());
            return;
        }
        // The interface name must match the window.imagelistner object used by the script that
        // injectImageClickScript injects later.
        detailView.webView.addJavascriptInterface(new ImageJsBridge(activity), "imagelistner");
        detailView.setNewsData(newsContent);

        // The author header is wired only for article type "1" or "17". For any other type
        // authorLayout stays null, so updateAuthorLayoutVisibility returns early and the header
        // never slides in.
        if (TextUtils.equals(newsContent.getArticleType(), "1") || TextUtils.equals(newsContent.getArticleType(), "17")) {
            authorLayout = findViewById(R.id.page_head_author_layout);
            authorLayout.setOnClickListener(this);
            ((TextView) authorLayout.findViewById(R.id.page_head_author)).setText(newsContent.getAuthorName());
            CustomImageView authorIcon = (CustomImageView) authorLayout.findViewById(R.id.page_head_usericon);
            ImageLoader.getInstance().loadDrawee(authorIcon, newsContent.getAuthorHeadPic());

            // A count is shown only when it is non-empty and not "0". For example, "12" is
            // displayed, while "0" leaves the view in its layout state.
            if (!TextUtils.isEmpty(newsContent.getCommentNum()) && !"0".equals(newsContent.getCommentNum())) {
                commentCountView.setText(newsContent.getCommentNum());
                commentCountView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(newsContent.getShareNum()) && !"0".equals(newsContent.getShareNum())) {
                shareCountView.setText(newsContent.getShareNum());
                // Switches the share count to wrap_content so the view sizes itself to the number.
                // The cast relies on the view's parent being a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    shareCountView.setLayoutParams(layoutParams);
                }
            }
        }

        // When hasTask() is true, the icon and tag come from the server's isCollect. Otherwise
        // restoreCollectState has already set them from local storage. The Boolean tag is what
        // toggleCollect later reads.
        if (UserInfoManager.getInstance().hasTask()) {
            if (newsContent.getIsCollect()) {
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(Boolean.TRUE);
            } else {
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(Boolean.FALSE);
            }
        }
        detailView.setScrollCallback(new DetailNewsView.ScrollCallback() {
            @Override
            public void scroll(int scrollXDistance, int scrollYDistance, int oldScrollX, int oldScrollY) {
                updateAuthorLayoutVisibility(scrollYDistance);
            }
        });
        if (newsContent != null) {
            detailView.setAboutList(newsContent.getAboutList(), newsContent.getAdList(), newsContent.getTopAdInfo(), this);
        }
        // The comment list is requested 1200 ms after binding, and only if the activity is still
        // running. Clicks on the list's empty view go to this activity's onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (newsContent != null) {
                        commentListView.setEmptyViewOnClickListener(CommodityDetailActivity.this);
                        commentListView.loadArticle(CommodityDetailActivity.this, newsContent.getArticleId(), tagName);
                    }
                }
            }
        }, 1200);
    }

    // Makes every image in the page open the image viewer through the JS bridge
    private void injectImageClickScript() {
        if (detailView.webView.getIsDestory()) {
            return;
        }
        try {
            // The script joins every img's data-original attribute into one comma-separated string
            // with a trailing comma, and gives each image its index as myid. Clicking an image
            // passes both values to the bridge. For two images the call is
            // openImage("a.jpg,b.jpg,", "1") when the second image is clicked.
            detailView.webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\");"
                    + "var imgurl=''; for(var i=0;i<objs.length;i++) " + " {imgurl+=objs[i].getAttribute('data-original')+',';objs[i].setAttribute('myid',''+i);objs[i].onclick=function() "
                    + "     {  var myid=this.getAttribute('myid');  window.imagelistner.openImage(imgurl,myid);     "
                    + " }  }})()");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebViewClient() {
        // Called at the end of initViews, so after resetAndReload a new client is attached to the
        // newly inflated web view.
        if (detailView != null && detailView.webView != null && !detailView.webView.getIsDestory()) {
            detailView.webView.setWebViewClient(new CommodityWebViewClient());
        }
    }

    /**
     * Handles the end of page loads, load errors and link routing for the detail web view.
     */
    private class CommodityWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, String url) {
            // pageLoaded makes the steps below run once, even when the web view reports several
            // finished loads. Skipping them when finishing avoids touching views of an activity
            // that is closing.
            if (pageLoaded || isFinishing()) {
                return;
            }
            pageLoaded = true;
            loadView.hide();
            // The script is injected here rather than in bindNewsContent because it needs the
            // finished page's img elements.
            injectImageClickScript();
            detailView.showBottomLater();
            // 1500 ms later, the favorite guide appears only if its static flag is true, the
            // firstshow_favorite preference is still false and hasTask() is false. In every other
            // case the flag is cleared so this process never retries it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (firstGuideEnabled && !PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_favorite, false) && !UserInfoManager.getInstance().hasTask()) {
                        showGuide();
                    } else {
                        firstGuideEnabled = false;
                    }

                    // The comment guide waits for the user to scroll. When the scroll offset t
                    // reaches scrollView.headerHeight while the guide layout is GONE, it hides
                    // iv_guide, adds a full-size guide image that hides the whole layout when
                    // tapped, and stores firstshow_commment as false. If the favorite guide is
                    // still visible, the comment guide waits for a later scroll after it is
                    // dismissed.
                    if (commentGuideEnabled && PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_commment, true)) {
                        final FrameLayout guideLayout = (FrameLayout) findViewById(R.id.ll_guide_bg);
                        // Returning here leaves commentGuideEnabled true, so a later page can try
                        // again.
                        if (guideLayout == null) {
                            return;
                        }
                        scrollView.setOnScrollListener(new DetailScrollView.ScrollListener() {

                            // Scoped to this listener, so scroll events after the image is added
                            // do not add a second one.
                            private boolean firstGuideFlag = true;

                            @Override
                            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                                if (firstGuideFlag && t >= scrollView.headerHeight) {
                                    if (guideLayout != null && guideLayout.getVisibility() == View.GONE) {
                                        guideLayout.findViewById(R.id.iv_guide).setVisibility(View.GONE);
                                        ImageView imageView = new ImageView(CommodityDetailActivity.this);
                                        imageView.setImageResource(R.drawable.guide_comment);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (guideLayout != null) {
                                                    guideLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        guideLayout.addView(imageView);
                                        guideLayout.setVisibility(View.VISIBLE);
                                        firstGuideFlag = false;
                                        PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_commment, false);
                                        commentGuideEnabled = false;
                                    }
                                }
                            }
                        });
                    } else {
                        commentGuideEnabled = false;
                    }
                }
            }, 1500L);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Steps the web view back one history entry before the default error handling.
            view.goBack();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scherm;
            if (newsContent != null && TextUtils.equals(newsContent.getArticleType(), "1")) {
                Intent intent = new Intent(CommodityDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
            if (!TextUtils.isEmpty(url) && url.length() >= 5) {
                try {
                    scherm = url.substring(0, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                if (TextUtils.isEmpty(scherm) || scherm.equals("http") || scherm.equals("https") || scherm.equals("abou")) {
                    if (scherm.equals("abou")) {
                        return true;
                    }
                    if (view != null) {
                        view.loadUrl(url);
                    }
                    return true;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }
            return false;
        }
    }

    /**
     * A missing extra leaves its field null, and loadArticleDetail then sends the text "null"
     * because of its string concatenation.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        articleId = intent.getStringExtra("parameter1");
        sourceType = intent.getStringExtra("parameter2");
    }

    /**
     * Looks every view up in the current content view, so it must run after setContentView, both
     * in onCreate and in resetAndReload.
     */
    private void initViews() {
        scrollView = (DetailScrollView) findViewById(R.id.psv_psrsolview);
        detailView = (CommodityDetailView) findViewById(R.id.cdv_detail);
        detailView.initViews(this);
        detailView.requestTag = tagName;

        commentListView = (CommentListView) findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);
        View commentButton = findViewById(R.id.tv_comment);
        commentCountView = (TextView) findViewById(R.id.tv_commentSum);
        shareCountView = (TextView) findViewById(R.id.tv_shareSum);
        View newsDetail_comment_layout = findViewById(R.id.newsDetail_comment_layout);
        // The comment button gets 3/7 of the screen width in whole pixels. On a 1080 px screen
        // that is 3240 / 7, which truncates to 462. The parent is then laid out again.
        int widgetTv_comment = ScreenUtils.getScreenWidth() * 3 / 7;
        commentButton.getLayoutParams().width = widgetTv_comment;
        newsDetail_comment_layout.requestLayout();
        newsDetail_comment_layout.invalidate();

        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        newsDetail_comment_layout.setOnClickListener(this);
        findViewById(R.id.page_head_function).setOnClickListener(this);
        setupWebViewClient();
    }

    /**
     * Used for the first load, for the error-page retry and for resetAndReload. onStart shows the
     * loader, a network error shows the retry message, and a response is bound only when it has no
     * error and the activity is not finishing. Other responses show the server's message.
     */
    private void loadArticleDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("articleId", "" + articleId);
        map.put("sourceType", "" + sourceType);
        // uid is sent only when hasTask() is true, which is also when bindNewsContent takes the
        // collect state from the response.
        if (UserInfoManager.getInstance().hasTask()) {
            map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        HttpCallback<DataBean<NewsContent>> callback = new HttpCallback<DataBean<NewsContent>>() {

            @Override
            public void onError(VolleyError error) {
                if (loadView != null) {
                    loadView.showErrorWithMessage(AppApplication.getInstance().getString(R.string.neterror_click));
                }
            }

            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading("");
                }
            }

            @Override
            public void onSuccess(DataBean<NewsContent> dataBean) {
                if (dataBean.noError() && !isFinishing()) {
                    newsContent = dataBean.getData();
                    bindNewsContent();
                } else {
                    loadView.showErrorWithMessage(dataBean.getMsg());
                }
            }
        };
        sendPostRequest("http://api.shopnews.example/news/newArcDetail", new com.google.gson.reflect.TypeToken<DataBean<NewsContent>>() {
        }.getType(), map, callback);
    }

    /**
     * Views without a tag are ignored. The tag text picks the platform: "1" calls shareToWechat,
     * "2" shareToWechatMoments, "3" shareToWeibo and "4" shareToQq, each logging event "031". Any
     * other tag does nothing.
     */
    private void handleShareClick(View v) {
        if (v == null || v.getTag() == null) {
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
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
     * Runs only when hasTask() is false and an article id exists, reading the local
     * FavoriteNewsManager. This is the opposite case to bindNewsContent's server-based branch, so
     * exactly one of the two sets the icon and tag.
     */
    private void restoreCollectState() {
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
     * The dialog is built once and reused. It opens only after the article has loaded, using the
     * article id with "1" and "1".
     */
    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(activity);
        }
        if (newsContent != null) {
            reportDialog.showReportDialog(newsContent.getArticleId(), "1", "1");
        }
    }

    /**
     * A missing tag counts as not collected, so the first tap adds the article. The icon and tag
     * change only when FavoriteNewsManager reports success, which keeps them in step with the
     * store. A failure shows the failure toast and leaves the state unchanged.
     */
    private void toggleCollect() {
        if (collectButton == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            return;
        }
        Object tag = collectButton.getTag();
        if (tag != null && ((Boolean) tag)) {
            if (FavoriteNewsManager.getInstance().removeFavorite(articleId)) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(Boolean.FALSE);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        } else {
            if (FavoriteNewsManager.getInstance().addFavorite(articleId)) {
                ToastUtils2.showIconText(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(Boolean.TRUE);
            } else {
                ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
            }
        }
    }

    // Slides the author header in once the page is scrolled past the web content's top, and out again above it
    private void updateAuthorLayoutVisibility(int scrollYDistance) {
        // authorLayout is null for article types other than "1" and "17", so those pages never
        // show the header.
        if (detailView == null || authorLayout == null) {
            return;
        }
        // The visibility check makes each animation start only when the threshold is crossed. With
        // getWebviewY() at 600, scrolling from 590 to 610 slides the header in once, and further
        // scrolling to 620 changes nothing. Both animations move by one full own height, are built
        // on first use, and keep their end position.
        if (scrollYDistance >= detailView.getWebviewY() && authorLayout.getVisibility() == View.GONE) {
            if (slideInAnimation == null) {
                slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                slideInAnimation.setDuration(300);
                slideInAnimation.setFillAfter(true);
            }
            authorLayout.startAnimation(slideInAnimation);
            authorLayout.setVisibility(View.VISIBLE);
        } else if (scrollYDistance < detailView.getWebviewY() && authorLayout.getVisibility() == View.VISIBLE) {
            if (slideOutAnimation == null) {
                slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                slideOutAnimation.setDuration(300);
                slideOutAnimation.setFillAfter(true);
            }
            authorLayout.startAnimation(slideOutAnimation);
            authorLayout.setVisibility(View.GONE);
        }
    }

    private void shareNews() {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        // Opens the share panel with "12", the menu code this path passes; showMoreMenu passes
        // "13".
        shareHelper.show(newsContent, "12");
    }

    /**
     * The first call builds the menu helper with its listeners, and later calls reuse it until
     * resetAndReload drops it.
     */
    private void showMoreMenu() {
        if (shareMenuHelper == null) {
            SlideSelectView.OnSelectListener fontSizeListener = new SlideSelectView.OnSelectListener() {
                @Override
                public void onSelect(int index) {
                    // The chosen index is stored both in FontSizeConfig and in the textSize
                    // preference, so later pages start with it.
                    FontSizeConfig.fontSize = index;
                    PrefsManager.getInstance().putInt(PreferenceKeys.textSize, FontSizeConfig.fontSize);
                    if (newsContent == null && detailView != null && detailView.webView != null) {
                        return;
                    }
                    // Re-renders the article HTML with no base URL so the new size applies.
                    // pageLoaded is still true, so onPageFinished skips its one-time setup for
                    // this load.
                    detailView.webView.loadDataWithBaseURL(null, newsContent.getArticleContent(), "text/html", "utf-8", null);
                }
            };
            shareMenuHelper = new ShareManager(this, fontSizeListener);
            ShareCallback callback = new ShareCallback() {

                @Override
                public void handleStart(ArrayList<Object> gson) {

                }

                @Override
                public void handleSuccess(ArrayList<Object> gson) {

                }

                @Override
                public void handleFail(ArrayList<Object> gson) {

                }

                // Closes the menu and rebuilds the whole screen through resetAndReload. It then
                // posts the list ["1", false] on the default EventBus for any subscribers.
                @Override
                public void changeView(ArrayList<Object> gson) {
                    shareMenuHelper.dismissDialog();
                    resetAndReload();
                    ArrayList<Object> eventData = new ArrayList<Object>();
                    eventData.add("1");
                    eventData.add(Boolean.FALSE);
                    EventBus.getDefault().post(eventData);
                }
            };
            shareMenuHelper.setReadModeListener(callback);
        }
        shareMenuHelper.show(newsContent, "13");
    }

    /**
     * Does nothing before the article has loaded or for article type "15". The callback is created
     * once and reused.
     */
    private void showCommentInput() {
        if (newsContent == null || TextUtils.equals(newsContent.getArticleType(), "15")) {
            return;
        }
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {
                @Override
                public void commentStart() {

                }

                @Override
                public void commentSuccess(NewsComment gson) {
                    if (commentListView != null) {
                        commentListView.insertComment(gson);
                    }
                    if (commentCountView != null) {
                        // The new count is computed from the text on screen, with anything
                        // unparsable counting as 0. An empty view becomes "1" and is made visible;
                        // "12" becomes "13".
                        int i = NumberUtils.parseInt(commentCountView.getText().toString(), 0);
                        i++;
                        commentCountView.setText(i + "");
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
        CommentEditor.getInstance().showCommentEditor(this, tagName, articleId, null, commentCallback);
    }

    /**
     * Both the overlay and its iv_guide image send clicks to onClick. Storing firstshow_favorite
     * as true prevents the guide from ever showing again.
     */
    private void showGuide() {
        final View guideView = findViewById(R.id.ll_guide_bg);
        findViewById(R.id.iv_guide).setOnClickListener(this);
        guideView.setOnClickListener(this);
        guideView.setVisibility(View.VISIBLE);
        PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_favorite, true);
        firstGuideEnabled = false;
    }

    /**
     * Does nothing until the page has finished loading, and never for article type "15".
     */
    private void scrollToComments() {
        if (scrollView == null || detailView == null || newsContent == null || !pageLoaded) {
            return;
        }
        if (TextUtils.equals(newsContent.getArticleType(), "15")) {
            return;
        }
        // With no header scrolled out, the view jumps to the list. Passing 1000 as the scroll
        // distance shows the author header whenever getWebviewY() is at most 1000. Otherwise it
        // returns to the top and updates the header from the detail view's own scroll offset.
        if (scrollView.headerScrolledOut == 0) {
            scrollView.snapToListTop();
            updateAuthorLayoutVisibility(1000);
        } else {
            scrollView.scrollToTop();
            updateAuthorLayoutVisibility(detailView.getScrollY());
        }
    }

    private void openAuthorHomepage() {
        if (newsContent == null) {
            return;
        }
        Intent intent = new Intent(this, MyHomepageDynamicActivity.class);
        // The author id travels as "parameter1", the same extra key this activity reads its own
        // article id from.
        intent.putExtra("parameter1", newsContent.getAuthorId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When no MainActivity is in the stack, back opens it and finishes this page, so the user
        // lands on the main screen instead of leaving the app.
        if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Returns a response at once whose stream is the reading end of a pipe. Fresco then fills the
     * pipe asynchronously from the encoded-image fetch. The subscriber runs on the background
     * executor, so blocking writes into the pipe do not block the caller. The writing end is
     * closed on every completion path so the reader sees end of stream. If setting up the pipe or
     * the fetch throws, the method returns null.
     */
    public WebResourceResponse loadImageResponse(String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(false).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        WebResourceResponse webResourceResponse = null;
        try {
            PipedOutputStream output = new PipedOutputStream();
            PipedInputStream input = new PipedInputStream(output);
            DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, CommodityDetailActivity.this);
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // Intermediate results are skipped; only the final result is copied.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                    PooledByteBufferInputStream fis;
                    if (imageReference != null) {
                        PooledByteBuffer imageBuffer = imageReference.get();
                        fis = new PooledByteBufferInputStream(imageBuffer);
                        try {
                            // Saves the encoded image into the app's image folder under its file name
                            FileOutputStream outputStream = new FileOutputStream(AppConstants.ROOT_PATH + AppConstants.IMAGE_DIR +
                                    url.substring(url.lastIndexOf("/") + 1));
                            // Copies in 1024-byte chunks, writing each to both the cache file and
                            // the pipe. A read or write error ends the copy early, and the finally
                            // blocks still close the image stream, the pipe and the image
                            // reference. The cache file name is the URL's last path segment, so
                            // ".../b/pic.jpg" is saved as "pic.jpg".
                            byte[] buffer = new byte[1024];
                            int length;
                            try {
                                try {
                                    while (true) {
                                        try {
                                            if ((length = fis.read(buffer)) == -1) {
                                                break;
                                            }
                                            outputStream.write(buffer, 0, length);
                                            output.write(buffer, 0, length);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                } finally {
                                    Closeables.closeQuietly(fis);
                                    closePipe(output);
                                }
                            } finally {
                                CloseableReference.closeSafely(imageReference);
                            }
                        } catch (FileNotFoundException e) {
                            // If the cache file cannot be opened, nothing is copied and the pipe
                            // is closed, so the reader gets an empty stream.
                            e.printStackTrace();
                            closePipe(output);
                        }
                    } else {
                        closePipe(output);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // A failed fetch also closes the pipe, so the reader is not left waiting.
                    closePipe(output);
                }
            }, executorProvider.forBackgroundTasks());
            // The MIME type is fixed to image/png whatever format the image actually has.
            webResourceResponse = new WebResourceResponse("image/png", "UTF-8", input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    /**
     * Closing the writing end is what lets the pipe's reader see end of stream. An IOException
     * here is only logged.
     */
    private static void closePipe(PipedOutputStream output) {
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_guide:
                // Tapping the guide image starts quick login when hasTask() is false. It hides
                // only the image, so the background overlay stays until it is tapped too.
                if (!UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().startQuickLogin(CommodityDetailActivity.this);
                }
                v.setVisibility(View.GONE);
                break;
            case R.id.ll_guide_bg:
                if (v.getVisibility() == View.VISIBLE) {
                    v.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_collect:
                toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            case R.id.iv_appright2:
                shareNews();
                StatService.onEvent(this, "030", "新闻中间更多分享", 1);

                break;
            case R.id.tv_comment:
                showCommentInput();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            case R.id.newsDetail_comment_layout:
                scrollToComments();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
            // The load view's error page retries the detail request.
            case R.id.error_page:
                loadArticleDetail();
                break;
            case R.id.load_empty_page:
                showCommentInput();
                break;
            // The four platform buttons share one handler, which picks the platform by the view's
            // tag.
            case R.id.detail_weibo:
            case R.id.detail_qq:
            case R.id.detail_wechatmoments:
            case R.id.detail_stylewechat:
                handleShareClick(v);
                break;
            case R.id.iv_share:
                shareNews();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.page_head_function:
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            case R.id.page_head_author_layout:
                openAuthorHomepage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the flag and the intent fields are set before super.onCreate so they are in place
        // while the base class's onCreate runs.
        useBaseLayout = false;
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commoditydetail);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtils.setLightMode(this, true);
        // The order matters. The views must exist before the request binds into them, and the
        // local collect state is set while the asynchronous request is still pending.
        initViews();
        loadArticleDetail();
        restoreCollectState();
    }

    @Override
    protected void onDestroy() {
        CommentEditor.getInstance().dismissDialog();
        if (detailView != null) {
            // The web view is emptied first, then destroyed through the detail view.
            detailView.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            detailView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first, non-repeated back press goes back in the web view's history when it can.
        // Otherwise the key falls through to the default handling, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (detailView != null && detailView.webView != null) {
                if (detailView.webView.canGoBack()) {
                    detailView.webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailView != null) {
            detailView.resumeWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.pauseWebView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data is forwarded to the share SDK, and its exceptions are only logged.
        if (data != null) {
            try {
                UMShareAPI.get(CommodityDetailActivity.this).onActivityResult(requestCode, resultCode, data);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Request 1 refreshes the comment list with its boolean "parameter1". Request 9999 passes
        // the "parameter1" string to the detail view's follow state.
        if (requestCode == 1 && resultCode == RESULT_OK && commentListView != null && data != null) {
            commentListView.refreshAdapter(data.getBooleanExtra("parameter1", false));
        } else if (requestCode == 9999 && resultCode == RESULT_OK && data != null && detailView != null) {
            String follow = data.getStringExtra("parameter1");
            detailView.updateFollowState(follow);
        }

    }

    /**
     * Exposed to the page as window.imagelistner by bindNewsContent.
     */
    public class ImageJsBridge {
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img, String position) {
            Intent intent = new Intent();
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two URLs. An img
            // without data-original contributes the text "null". A position that is not a number
            // makes Integer.valueOf throw.
            String[] imageUrlArray = img.split(",");
            ArrayList<String> imageUrlList = new ArrayList<String>();
            for (String url : imageUrlArray) {
                imageUrlList.add(url);
            }
            intent.putStringArrayListExtra("parameter1", imageUrlList);
            intent.putExtra("parameter2", Integer.valueOf(position));
            if (newsContent != null) {
                intent.putExtra("title", newsContent.getShareTitle());
            }
            intent.setClass(this.context, ImageShowActivity.class);
            // NEW_TASK is set because the intent is built against the bridge's stored context. The
            // page title is added only once the article has loaded.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommodityDetailActivity.this.startActivity(intent);
            CommodityDetailActivity.this.overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }

    }

    /**
     * Drops the lazily built helpers so they are rebuilt against the new views, and clears
     * pageLoaded so onPageFinished runs its setup again. It then reinflates the layout and repeats
     * onCreate's steps. newsContent keeps the old article until the new response replaces it, and
     * the static guide flags are left as they are.
     */
    public void resetAndReload() {
        shareMenuHelper = null;
        shareHelper = null;
        reportDialog = null;
        commentCallback = null;
        pageLoaded = false;
        setContentView(R.layout.activity_commoditydetail);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        // Insets are requested again because the content view was replaced after the window had
        // already been laid out.
        ViewCompat.requestApplyInsets(findViewById(R.id.container));
        StatusBarUtils.setLightMode(this, true);
        initViews();
        loadArticleDetail();
        restoreCollectState();
    }
}
