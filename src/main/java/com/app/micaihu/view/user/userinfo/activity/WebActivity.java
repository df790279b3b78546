/*
 * Shows a web page inside the app and lets that page call back into native code. handleArguments
 * stores the title and URL, and initView builds the views, configures the web view, appends a
 * night=0 query parameter and loads the URL. The page calls methods on the object registered as
 * "android". Most of these first check isTrustedPage, which compares the host of the page now
 * shown with the host of the starting URL. They then post numbered messages to MyHandler, which
 * does the screen work: it shows the invite dialog, sets the title or returns to the main screen.
 * The JSON saved by getData is later parsed by getShareBean for sharing, and a successful share is
 * reported to the server by reportInviteResult.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.dialog.LevelUpDialog;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.app.micaihu.view.user.usertask.UserTaskActivity;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.blankj.utilcode.util.LogUtils;
import com.app.utils.common.ToastUtils2;
import com.app.widget.CommonTitle;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.android.volley.VolleyError;
import lib.mvp.BaseActivity;
import common.util.key.UrlKeyUtils;
import com.netlib.download.util.ApkInstaller;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts one web page per launch, and the optional title and URL come from the launch bundle.
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_PARAMETER = "parameter1";
    private CommonTitle commonTitle;
    /**
     * 是否获取新的标题
     */
    private boolean needTitle = true;
    /**
     * 顶部进度条
     */
    private ProgressBar progressBar;
    private String webTitle;
    private String webUrl;
    /**
     * WEB的骨架
     */
    private FrameLayout flContent;
    /**
     * Custom WEB
     */
    private CustomWebView customWebView;

    /**
     * Created in initWebSettings; getShareBean also creates one if this is still null.
     */
    private JavascriptInterface jsInterface;

    /**
     * Written by the web view client on each page start and finish and read by isTrustedPage from
     * bridge calls; volatile so a write is seen by reads made on another thread.
     */
    private volatile String currentPageUrl;

    /**
     * The URL read here is the one initView loads and the one isTrustedPage compares hosts
     * against.
     */
    @Override
    public void handleArguments(@org.jetbrains.annotations.NotNull Bundle bundle) {
        this.webTitle = bundle.getString(MilitaryConfig.IntentKeys.TITLE);
        this.webUrl = bundle.getString(MilitaryConfig.IntentKeys.URL);
    }

    /**
     * The web view is created in code and added to the flContent frame, so it is not part of the
     * inflated layout.
     */
    private void setupViews() {
        commonTitle = findViewById(R.id.page_head);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        progressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);
        customWebView = new CustomWebView(this);
        flContent.addView(customWebView);
    }

    /**
     * Must run before initView loads the URL so that the clients and the bridge are in place for
     * the first page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSetting = customWebView.getSettings();
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fully transparent background lets the layout behind the web view show through until
        // the page paints.
        customWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        customWebView.setFocusable(true);
        customWebView.setWebViewClient(new MyWebViewClient());
        customWebView.setWebChromeClient(new MyWebChromeClient());
        customWebView.requestFocus();
        webSetting.setLoadsImagesAutomatically(true);
        jsInterface = new JavascriptInterface(this);
        // The name "android" is the one the script injected in onPageFinished calls as
        // window.android.showSource.
        customWebView.addJavascriptInterface(jsInterface, "android");
    }

    /**
     * The title bar back button behaves like the hardware back key: it steps back through web
     * history first and finishes the activity only when there is none left.
     */
    @Override
    protected void initListener() {
        commonTitle.setCommonTitleCallBackListener(new CommonTitle.CommonTitleCallback() {
            @Override
            public void btnBackOnClick() {
                if (customWebView != null && customWebView.canGoBack()) {
                    customWebView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void btnConfirmOnClick() {

            }
        });
    }

    /**
     * 页面通过 window.android 调用的接口
     */
    @SuppressLint("JavascriptInterface")
    public class JavascriptInterface {
        /**
         * Holds the last JSON string passed by getData or bashOrder; getShareBean reads it when
         * the user picks a share target.
         */
        private String json;
        private Activity activity;
        private MyHandler handler;

        /**
         * The handler is built here, on the thread running initWebSettings, so its messages are
         * handled on that thread's looper rather than on the thread that called the bridge.
         */
        public JavascriptInterface(Activity activity) {
            this.handler = new MyHandler(WebActivity.this);
            this.activity = activity;
        }

        /**
         * Has no host check, unlike the other bridge methods. An empty string becomes a single
         * space, and the text goes to the handler as message 3, which sets the activity title.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void showSource(String html) {
            Message message = Message.obtain();
            if (TextUtils.isEmpty(html)) {
                html = " ";
            }
            message.what = 3;
            message.obj = html;
            handler.sendMessage(message);
        }

        /**
         * Saves the JSON for later sharing. An empty string posts message 0, which shows the
         * network error toast, and anything else posts message 1, which opens the invite dialog
         * whose buttons read this saved JSON.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void getData(String jsonStr) {
            if (!isTrustedPage()) return;
            this.json = jsonStr;
            if (TextUtils.isEmpty(jsonStr)) {
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        /**
         * Never returns null: both null and an empty string come back as "".
         */
        public String getJson() {
            String string = this.json;
            if (TextUtils.isEmpty(string)) {
                return "";
            }
            return string;
        }

        /**
         * Backs out of this screen and then opens the user task screen; both calls run directly
         * instead of going through the handler.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void jumpFightCenter(String data) {
            if (!isTrustedPage()) return;
            onBackPressed();
            startActivity(new Intent(WebActivity.this, UserTaskActivity.class));
        }

        /**
         * Gson target for bashOrder; only whether parsing yields an object is used.
         */
        class BashOrder {
            public String topicId;
            public String topicTitle;

            public String getTopicId() {
                return topicId;
            }

            public String getTopicTitle() {
                return topicTitle;
            }
        }

        /**
         * Also overwrites the saved JSON that getShareBean reads. When the string parses into a
         * non-null object, the post screen opens with EXTRA_PARAMETER set to true, and parse
         * errors are printed and ignored.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void bashOrder(String json) {
            if (!isTrustedPage()) return;
            this.json = json;
            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
            BashOrder bashOrder;
            try {
                bashOrder = jsonParser.fromJson(json, BashOrder.class);
                if (bashOrder != null) {
                    Intent intent = new Intent(WebActivity.this, PostSendActivity.class);
                    intent.putExtra(EXTRA_PARAMETER, true);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Picks one of three paths: launch the game if its package is installed, install the APK
         * if the downloaded file exists, or otherwise start a download. Null or empty input
         * returns at once, and any exception is printed and swallowed.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void downloadGame(String requestJson) {
            if (!isTrustedPage()) return;
            try {
                if (StringUtils.isEmpty(requestJson)) {
                    return;
                }
                com.blankj.utilcode.util.LogUtils.i(requestJson);
                GameContent gameContent = GsonUtils.fromJson(requestJson, GameContent.class);
                if (gameContent != null) {
                    if (AppUtils.isAppInstalled(gameContent.getPackageName())) {
                        //app安装
                        ApkInstaller.launchApp(mActivity, gameContent.getIPackageName());
                    } else {
                        // The APK file name is the game's IPath plus ".apk" inside the download
                        // manager's directory, so a finished download for IPath "abc" is found as
                        // abc.apk.
                        File file = new File(GameDownloadManager.DOWNLOAD_DIR, gameContent.getIPath() + ".apk");
                        if (file.exists() && file.isFile()) {
                            //下载完成
                            ApkInstaller.installApk(mActivity, file);
                        } else {
                            // 下载的url
                            String iUrl = gameContent.getIUrl();
                            // Downloads are tracked by a key derived from the URL, so this lookup
                            // finds any earlier record for the same URL.
                            DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(iUrl));
                            com.blankj.utilcode.util.LogUtils.i(getTag(), "downloadFileInfo->" + downloadFileInfo);
                            if (downloadFileInfo == null) {
                                //检查游戏状态之后
                                ToastUtils2.showText("开始下载");
                                //开始下载
                                GameDownloadManager.getInstance().downloadGame(gameContent.getIUrl(), gameContent.getIPath(), gameContent);
                                //插入游戏下载
                                GameDownloadActivity.insertGameDownload(gameContent.getIGameId(), gameContent.getITitle(), gameContent.getIUrl(), gameContent.getIAppIcon(), gameContent.getIGameSummary(), gameContent.getIPackageName(), gameContent.getIPath(), gameContent.getISize());
                            } else {
                                String downloadStatus = downloadFileInfo.getDownloadStatus();
                                // A recorded download is restarted and re-recorded unless its
                                // status is exactly "DOWNLOADING". A paused or failed entry
                                // therefore starts again, and an active one is left alone.
                                if (!"DOWNLOADING".equals(downloadStatus)) {
                                    //检查游戏状态之后
                                    ToastUtils2.showText("开始下载");
                                    //开始下载
                                    GameDownloadManager.getInstance().downloadGame(gameContent.getIUrl(), gameContent.getIPath(), gameContent);
                                    //插入游戏下载
                                    GameDownloadActivity.insertGameDownload(gameContent.getIGameId(), gameContent.getITitle(), gameContent.getIUrl(), gameContent.getIAppIcon(), gameContent.getIGameSummary(), gameContent.getIPackageName(), gameContent.getIPath(), gameContent.getISize());
                                }
                                com.blankj.utilcode.util.LogUtils.i(getTag(), "getDownloadStatus->" + downloadStatus);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts message 5, which returns to the main screen and posts true on the "goArmy" event
         * bus channel.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void JumpLegion() {
            if (!isTrustedPage()) return;
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessage(message);
        }

        /**
         * Posts message 4, which first unwinds the web history and then does the same as message
         * 5.
         */
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void exchangeIndex(String data) {
            if (!isTrustedPage()) return;
            Message message = Message.obtain();
            message.what = 4;
            handler.sendMessage(message);
        }
    }

    /**
     * Receives share results; it is passed to every share call in inviteCallback, and the results
     * reach it through onActivityResult.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only a successful share is reported to the server, through reportInviteResult, and
            // counted as a statistics event.
            ToastUtils2.showIconText(R.drawable.handle_success, "分享成功");
            reportInviteResult(share_media);
            //邀请成功
            StatService.onEvent(getApplicationContext(), "010", "邀请好友成功", 1);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "分享失败");
            StatService.onEvent(getApplicationContext(), "011", "邀请好友失败", 1);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils2.showText("分享取消");
        }
    };
    /**
     * Buttons of the invite dialog opened by message 1; each one parses the JSON saved by the
     * bridge into a ShareBean at the moment it is tapped.
     */
    private LevelUpDialog.ShareCallback inviteCallback = new LevelUpDialog.ShareCallback() {
        @Override
        public void wxInvite() {
            //邀请微信好友
            ShareBean shareBean = getShareBean();
            ShareManager.getInstance().shareToWechat(WebActivity.this, shareBean, umShareListener);
        }

        @Override
        public void wxFriendsInvite() {
            //邀请微信朋友圈
            ShareBean shareBean = getShareBean();
            ShareManager.getInstance().shareToWechatMoments(WebActivity.this, shareBean, umShareListener);
        }

        @Override
        public void qqInvite() {
            //邀请QQ
            ShareBean shareBean = getShareBean();
            ShareManager.getInstance().shareToQq(WebActivity.this, shareBean, umShareListener);
        }

    };

    /**
     * Parses the saved bridge JSON with Gson. When nothing was saved, the JSON is "" and Gson
     * returns null for empty input; a parse exception also leaves the result null.
     */
    private ShareBean getShareBean() {
        if (jsInterface == null) {
            jsInterface = new JavascriptInterface(this);
        }
        ShareBean shareBean = null;
        String json = jsInterface.getJson();
        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
        try {
            shareBean = jsonParser.fromJson(json, ShareBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareBean;
    }

    private boolean isTrustedPage() {
        String current = currentPageUrl;
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(webUrl)) return false;
        String host = Uri.parse(webUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity in memory;
     * messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {

        //弱引用
        private final WeakReference<WebActivity> mActivity;

        /**
         * 弱引用
         *
         * @param activity activity
         */
        public MyHandler(WebActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebActivity activity = mActivity.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        ToastUtils2.showText(activity.getResources().getString(R.string.neterror));
                        break;
                    // Message 1 comes only from getData with non-empty JSON, so the dialog's share
                    // buttons have data to parse.
                    case 1:
                        //弹出邀请分享面板
                        LevelUpDialog.getInstance().show(activity, activity.inviteCallback);
                        break;
                    case 3:
                        String html = (String) msg.obj;
                        // Sets the activity's own title, not the CommonTitle bar, which
                        // onReceivedTitle updates separately.
                        activity.setTitle(html);
                        break;
                    case 4:
                        if (activity.customWebView != null) {
                            // Goes back until the web view has no history left, so the page stack
                            // is cleared before the screen closes.
                            while (activity.customWebView.canGoBack()) {
                                activity.customWebView.goBack();
                            }
                        }
                        // falls through
                    case 5:
                        // Finishes the activities above MainActivity while keeping MainActivity
                        // itself, and then signals the main screen through the "goArmy" channel.
                        ActivityUtils.finishToActivity(MainActivity.class, false);
                        LiveEventBus.get("goArmy").post(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 成功的回调
     */
    private void reportInviteResult(SHARE_MEDIA share_media) {
        // Turns the share platform into a channel code: Sina 1, WeChat 2, WeChat moments 3, QQ 4,
        // QZone 5, and 0 for any other platform. A null platform is shown as a failure and nothing
        // is sent.
        if (share_media == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "分享失败");
            return;
        }
        //渠道id
        String channelType_id = "0";
        if (SHARE_MEDIA.SINA.equals(share_media.toSnsPlatform().mPlatform)) {
            //微博
            channelType_id = "1";
        } else if (SHARE_MEDIA.WEIXIN.equals(share_media.toSnsPlatform().mPlatform)) {
            //微信
            channelType_id = "2";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media.toSnsPlatform().mPlatform)) {
            //微信朋友圈
            channelType_id = "3";
        } else if (SHARE_MEDIA.QQ.equals(share_media.toSnsPlatform().mPlatform)) {
            //QQ
            channelType_id = "4";
        } else if (SHARE_MEDIA.QZONE.equals(share_media.toSnsPlatform().mPlatform)) {
            //Qzone
            channelType_id = "5";
        }
        //上报服务器
        EncodedParams params = new EncodedParams();
        // Parameters are added encoded and then signed by RequestHelper.signParams before sending,
        // so all fields must be added before that call.
        params.putEncoded("channelType", channelType_id);
        //用户uid
        if (UserInfoManager.getInstance() != null) {
            // When the user info manager exists its user's uid is sent, and otherwise an empty uid
            // is sent.
            params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            params.putEncoded("uid", "");
        }
        RequestHelper.signParams(params);
        RequestHelper.sendMappedRequest("http://api.example/my/inviteFriends", new com.google.gson.reflect.TypeToken<DataBean<GetTaskBean>>() {
        }.getType(), "web", params, inviteTaskCallback);
    }

    /**
     * 上报成功的回调
     */
    private HttpCallback<DataBean<GetTaskBean>> inviteTaskCallback = new HttpCallback<DataBean<GetTaskBean>>() {

        @Override
        public void onError(VolleyError error) {

        }

        @Override
        public void onSuccess(DataBean<GetTaskBean> response) {
            // Acts only on a response without error and with data. When the task named for
            // inviting friends is reported as earned, the task center is refreshed; network errors
            // are ignored.
            if (response.noError() && response.getData() != null) {
                GetTaskBean taskBean = response.getData();
                boolean inviteFriend = taskBean.getIsGetTask("邀请好友");
                if (inviteFriend) {
                    UserInfoManager.getInstance().refreshTaskCenter(getApplicationContext(), false);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setupViews();
        initWebSettings();
        LogUtils.d("web", "url->" + this.webUrl + "    title_" + this.webTitle);
        if (!TextUtils.isEmpty(webUrl)) {
            if (this.webUrl.contains("?")) {
                this.webUrl += "&night=0";
            } else {
                this.webUrl += "?night=0";
            }
            customWebView.loadUrl(this.webUrl);
        } else {
            // With no URL a blank page is loaded, and isTrustedPage then returns false for every
            // bridge call because webUrl is empty.
            customWebView.loadUrl("about:blank");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are not passed on. The others go to the share API so that the
        // share listener can receive its result, and errors there are printed and ignored.
        if (data == null) return;
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null event is consumed without any action.
        if (event == null) return true;
        // The back key steps back through web history while there is any and only then falls
        // through to the default handling, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (customWebView != null && customWebView.canGoBack()) {
                customWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and otherwise shown with the current value, so it reappears
            // when the next page starts loading.
            if (newProgress == 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped so that a page without a title keeps the text already
            // shown.
            if (commonTitle != null && !StringUtils.isEmpty(title)) {
                commonTitle.setTitle(title);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Updating the URL when a page starts means bridge calls made during loading are
            // checked against the new page's host.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            currentPageUrl = url;
            // Runs only once, on the first page that finishes, because needTitle is cleared here
            // and nothing sets it again.
            if (needTitle) {
                needTitle = false;
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {

                } else {

                }
                // Reads the inner HTML of the first title element through the bridge's showSource,
                // which feeds message 3. A page without a title element makes the script fail, and
                // nothing reaches the bridge.
                view.loadUrl("javascript:window.android.showSource("
                        + "document.getElementsByTagName('title')[0].innerHTML);");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // When the starting URL itself fails to load, the title lookup in onPageFinished is
            // turned off.
            if (webUrl != null && webUrl.equals(failingUrl)) {
                needTitle = false;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load, so pages with such errors are never shown.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // URLs shorter than five characters return false and are left to the web view. For the
            // rest, only the first four characters are checked, so https URLs also match "http".
            if (!TextUtils.isEmpty(url) && url.length() >= 5) {
                String protocol;
                try {
                    protocol = url.substring(0, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // A URL such as tel:123 gives "tel:", which is neither http nor abou, so it is
                // handed to the system as a view Intent. It returns true even when no app can open
                // it.
                if (!TextUtils.isEmpty(protocol) && !protocol.equals("http") && !protocol.equals("https") && !protocol.equals("abou")) {//非http协议,交给系统处理
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (protocol.equals("abou")) {//about空地址拦截
                    return true;
                } else if (url.contains("wx.tenpay.com")) {//微信支付请求
                    String Referer = Uri.parse(url).getQueryParameter("Referer");
                    if (!StringUtils.isEmpty(Referer)) {//须要带Referer参数
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", Referer);
                        webView.loadUrl(url, extraHeaders);
                    } else {
                        webView.loadUrl(url);
                    }
                    return true;
                } else {//合法的网页请求
                    // Ordinary web URLs are loaded in the same web view and reported as handled.
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class runs onDestroy.
        if (customWebView != null) {
            customWebView.destroy();
        }
        //判断主界面是否存活。如果活着不处理。如果被销毁。重启起来
        boolean isMainAlive = ActivityUtils.isActivityExistsInStack(MainActivity.class);
        // If MainActivity is no longer in the activity stack it is started again in a new task, so
        // closing this page does not leave the app without its main screen.
        if (!isMainAlive) {
            Intent intent = new Intent(WebActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onDestroy();
    }
}
