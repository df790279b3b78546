/*
 * Shows a web page in a WebView that the page can drive through a JS bridge named "android", which
 * copies text to the clipboard or hands over a JSON share payload. The payload is parsed on the
 * bridge call's thread and posted to a Handler. On the main thread, the Handler either shares
 * through ShareManager or first downloads the payload's thumbnails and then shares them through
 * ShareHelper. Share outcomes go to reportInviteChannel, either from shareListener or from
 * onResume after a ShareHelper share, and the task center is refreshed when the server confirms
 * the invite task. onCreate must create the WebView and run initWebView before any URL is loaded.
 */
package com.app.micaihu.view.user.usertask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.other.WebShareBean;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.ImageDownloader;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.ClipboardUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.app.widget.CommonTitle;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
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

import java.io.File;
import java.util.ArrayList;

@SuppressLint("JavascriptInterface")
public class ConscriptionRewardH5Activity extends BaseActivity implements View.OnClickListener {
    private CustomWebView webView;// 网页
    /**
     * Starts true and is cleared by the first finished page or by a load error on pageUrl; the
     * error-page retry sets it back to true.
     */
    private boolean              loadPending  = true;// 是否加载中
    /**
     * Read from the "url" extra and given a night=0 query parameter in onCreate; the error-page
     * retry reloads this same value.
     */
    private String  pageUrl;
    private ProgressBar progressBar;//进度条
    private JavascriptInterface jsBridge;//js接口实例
    /**
     * From the "uid" extra; when empty, the "我的士兵" header action is hidden and its click handler
     * returns early.
     */
    private String uid;
    private CommonTitle titleBar;
    private FrameLayout contentLayout;//webview contentView
    /**
     * 分享平台 0无  1新浪  2微信 3微信朋友圈 4qq 5qq空间
     */
    private int  shareChannel = -1;

    /**
     * Receives results for shares started through ShareManager; onActivityResult must forward
     * results to the share SDK for these callbacks to fire.
     */
    public UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils2.showIconText(com.app.micaihu.R.drawable.handle_success, "分享成功");
            //上报邀请渠道
            reportShareResult(platform);
            StatService.onEvent(activity, "010", "邀请好友成功", 1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils2.showIconText(com.app.micaihu.R.drawable.handle_fail, "分享失败");
            StatService.onEvent(activity, "011", "邀请好友失败", 1);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils2.showText("分享取消");
        }
    };

    /**
     * 上报邀请渠道
     * @param platform
     */
    private void reportShareResult(SHARE_MEDIA platform){

        if(platform!=null){

            String  channelType="0";
            if(SHARE_MEDIA.SINA.equals(platform.toSnsPlatform().mPlatform)){//新浪

                channelType="1";

            }else if(SHARE_MEDIA.WEIXIN.equals(platform.toSnsPlatform().mPlatform)){//微信好友

                channelType="2";

            }else if(SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform.toSnsPlatform().mPlatform)){//微信朋友圈

                channelType="3";

            }else if(SHARE_MEDIA.QQ.equals(platform.toSnsPlatform().mPlatform)){//qq好友

                channelType="4";

            }else if(SHARE_MEDIA.QZONE.equals(platform.toSnsPlatform().mPlatform)){//qzone

                channelType="5";

            }

            reportInviteChannel(channelType);

        }else{

            ToastUtils2.showIconText(com.app.micaihu.R.drawable.handle_fail, "分享失败");

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fully transparent background lets the layout behind the view show until the page
        // paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setFocusable(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.requestFocus();
        // On KitKat and later, images load with the page; on older versions they start off and
        // onPageFinished turns them on after the first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webSettings.setLoadsImagesAutomatically(true);

        } else {

            webSettings.setLoadsImagesAutomatically(false);
        }

        /*设置js交互*/
        jsBridge =this. new JavascriptInterface();
        // Page scripts reach the bridge as window.android, calling the annotated methods copy and
        // getData.
        webView.addJavascriptInterface(jsBridge, "android");
    }

    /*js返回实例*/
    @SuppressLint("JavascriptInterface")
    public class JavascriptInterface {

        /**
         * The payload for the download-then-share path; set by downLoadImage and read by
         * openNativaShare.
         */
        WebShareBean webShareBean;

        private final int COPY_SUCESS = 2;

        /**
         * The Handler is created while initWebView runs from onCreate, so its messages run on the
         * main thread. Bridge calls post to it: 0 carries a parsed payload (or null), 1 means all
         * downloads have finished, and COPY_SUCESS confirms a copy.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg == null) {

                    return;

                }
                switch (msg.what) {

                    case 0:

                        // A null payload means getData could not parse the page's JSON, which is
                        // reported with the network-error text.
                        WebShareBean webShareBeanTemp=(WebShareBean)msg.obj;

                        if(webShareBeanTemp==null){

                            ToastUtils2.showText(getResources().getString(com.app.micaihu.R.string.neterror));

                        }else{

                            // Type "1" shares directly with channel 3. Types "2" and "3" with
                            // thumbnails set channel 2 or 4 and go through downLoadImage. Without
                            // thumbnails they share directly and leave shareChannel unchanged. Any
                            // other type is ignored.
                            if("1".equals(webShareBeanTemp.getShareType())){
//          1.微信朋友圈  ,2.微信好友 ,3.QQ

                                ShareManager. getInstance().shareToWechatMoments(ConscriptionRewardH5Activity.this,webShareBeanTemp, shareListener);

                                shareChannel=3;

                            }else if("2".equals(webShareBeanTemp.getShareType())){

                                if(webShareBeanTemp.getThumbList()!=null&&webShareBeanTemp.getThumbList().size()>0){

                                    shareChannel=2;

                                    downLoadImage(webShareBeanTemp);

                                }else{

                                    ShareManager. getInstance().shareToWechat(ConscriptionRewardH5Activity.this,webShareBeanTemp, shareListener);

                                }

                            }else if("3".equals(webShareBeanTemp.getShareType())){

                                if(webShareBeanTemp.getThumbList()!=null&&webShareBeanTemp.getThumbList().size()>0){

                                    shareChannel=4;

                                    downLoadImage(webShareBeanTemp);

                                }else{

                                    ShareManager. getInstance().shareToQq(ConscriptionRewardH5Activity.this,webShareBeanTemp, shareListener);

                                }

                            }

                        }

                        break;
                    case 1:

                        // Runs after all images have finished, whether each download succeeded or
                        // failed.
                        openNativaShare();

                        // ShareHelper shares do not pass shareListener, so onResume uses this flag
                        // to report the channel when the user comes back.
                        awaitingShareReturn = true;
                        break;
                    case COPY_SUCESS:

                        ToastUtils2.showIconText(com.app.micaihu.R.drawable.handle_success, "已复制到粘贴板");

                        break;

                }

            }

            ;
        };

        /**
         * Slot i holds the downloaded file for thumbnail i; a failed download leaves its slot
         * null.
         */
        private File[] files;

        private void downLoadImage(WebShareBean shareBean) {

            webShareBean = shareBean;

            if (webShareBean == null||webShareBean.getThumbList()==null||webShareBean.getThumbList().isEmpty()) {

                openNativaShare();

                return;

            }

            DialogManager.getInstance().showLoadingWithText(ConscriptionRewardH5Activity.this, "图片处理中...");

            // A fresh array sized to the thumbnail list is made on each call, so slots from an
            // earlier share are not reused.
            files = new File[webShareBean.getThumbList().size()];

            ImageDownloader.DownloadCallback callback = new ImageDownloader.DownloadCallback() {
                // Counts finished downloads, successes and failures alike; message 1 is sent when
                // the count reaches the thumbnail count.
                int count = 0;

                @Override
                public void onStart() {

                }

                @Override
                public void onSucess(File file) {

                    // 文件名首字符是图片序号
                    int i = NumberUtils.parseInt(file.getName().substring(0, 1), 0);
                    files[i] = file;

                    ++count;

                    if (files != null && webShareBean != null && count == webShareBean.getThumbList().size()) {

                        handler.sendEmptyMessage(1);

                    }

                }

                @Override
                public void onFailure() {

                    // Failures count too, so one failed image does not stop the share; its slot
                    // simply stays null.
                    ++count;

                    if (files != null && webShareBean != null && count == webShareBean.getThumbList().size()) {

                        handler.sendEmptyMessage(1);

                    }


                }
            };

            // The loop index is put in the file name so the callback can put each file back in its
            // slot, whatever order the downloads finish in.
            for (int i = 0; i < webShareBean.getThumbList().size(); i++) {

                String name = i + ".jpg";
                ImageDownloader.getInstance().downloadFile(webShareBean.getThumbList().get(i), AppConstants.IMAGE_SAVE_DIR, name, callback);
            }

        }

        /**
         * 启动原生分享
         */
        private void openNativaShare() {
            // The loading dialog is shown first and is dismissed by onPause or onResume once
            // another app has taken over and the user has returned.
            DialogManager.getInstance().showLoadingWithText(ConscriptionRewardH5Activity.this, "分享跳转中,请稍候");
            if (webShareBean == null) {
                ToastUtils2.showShortText("分享失败,请重试");
                return;
            }

            // Timeline sharing sends every downloaded file that still exists if slot 0 is filled,
            // and falls back to a text-only post otherwise. Types "2" and "3" share only the first
            // image and do nothing if slot 0 is empty.
            if ("1".equals(webShareBean.getShareType())) {        //分享朋友圈
                if (files != null && files[0] != null) {
                    ArrayList<File> urls = new ArrayList<File>();
                    for (File file : files) {
                        if (file != null && file.exists() && file.isFile()) {
                            urls.add(file);
                        }
                    }

                    // If none of the files still exists on disk, no share starts and only the
                    // loading dialog remains.
                    if (urls != null && urls.size() > 0) {
                        ShareHelper helper = new ShareHelper(ConscriptionRewardH5Activity.this);
                        helper.shareImagesToWeChatTimeline(webShareBean.getShareTitle(), webShareBean.getShareSummary(), urls, "收徒朋友圈点击");
                    }

                } else {
                    ShareHelper helper = new ShareHelper(ConscriptionRewardH5Activity.this);
                    helper.shareToWeChatTimeline(webShareBean.getShareTitle(), webShareBean.getShareSummary(), "", "收徒朋友圈点击");
                }


            } else if ("2".equals(webShareBean.getShareType())) {    //分享微信聊天分享 分享一张图片

                if (files != null && files[0] != null) {
                    ShareHelper helper = new ShareHelper(ConscriptionRewardH5Activity.this);

                    helper.shareToWeChat("", "", ShareHelper.TYPE_IMAGE, files[0].getAbsolutePath(), "收徒微信点击");
                }

            } else if ("3".equals(webShareBean.getShareType())) {   //分享qq
                if (files != null && files[0] != null) {
                    ShareHelper helper = new ShareHelper(ConscriptionRewardH5Activity.this);
                    helper.shareToQq("", "", ShareHelper.TYPE_IMAGE, files[0].getAbsolutePath(), "收徒qq点击");
                }

            }
        }

        @android.webkit.JavascriptInterface
        public void copy(String msg) {
            // Runs on the bridge thread, so the confirmation toast is posted to the Handler
            // instead of being shown here.
            ClipboardUtils.copyText(msg, AppApplication.getInstance());
            handler.sendEmptyMessage(COPY_SUCESS);
        }

        @android.webkit.JavascriptInterface
        public void getData(String msg) {
            // Gson returns null for an empty string, and a malformed string throws and is caught,
            // so both cases reach the Handler as a null payload.
            if (TextUtils.isEmpty(msg)) {
                msg = "";

            }
            WebShareBean bean = null;
            try {
                bean = new com.google.gson.Gson().fromJson(msg, WebShareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Message message = Message.obtain();
            message.what = 0;
            message.obj=bean;
            handler.sendMessage(message);

        }
    }

    /*处理各种通知，请求等的处理*/
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first finished page turns on image loading; later navigations skip this
            // block.
            if (loadPending) {
                loadPending = false;
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a failure of pageUrl itself clears loadPending; errors on other URLs leave it
            // as it is.
            if (pageUrl != null && pageUrl.equals(failingUrl)) {
                loadPending = false;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of continuing.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs that are empty or shorter than five characters are left to the WebView.
            if(TextUtils.isEmpty(url)||url.length()<5){
                return  false;
            }
            String scheme="";
            try{
                // The four-character prefix selects the case: "http" covers https as well and is
                // loaded in this same view. "abou" (for example about:blank) is consumed without
                // loading. Any other scheme is sent to an app as an ACTION_VIEW intent.
                scheme=url.substring(0,4);
            }catch(Exception e){
                e.printStackTrace();
                return  false;
            }

            if(TextUtils.isEmpty(scheme)){
                return  false;
            }else if(scheme.equals("http")||scheme.equals("https")){

                if (view != null) {
                    view.loadUrl(url);
                }
                return true;
            }else if(scheme.equals("abou")){
                return  true;
            }else{
                /***网页跳app****/
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try{
                    // If no app handles the scheme, the exception is caught and the link is
                    // ignored, while true still keeps the WebView from loading it.
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;

            }

        }
    }

    /* 辅助Web视图处理 - 进度改变、标题改变等*/
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows the bar and sets its progress.
            if (newProgress == 100) {
                if(progressBar!=null){

                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失

                }

            } else {
                if(progressBar!=null){

                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值

                }

            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(StringUtils.isEmpty(title)){
                return;
            }

            // titleBar is the same page_head view that onCreate hides.
            titleBar.setTitle(title);


        }
    }

    /**
     * Sends the channel code and current uid as a signed GET. On success, it refreshes the task
     * center only if the server reports the "邀请好友" task as earned. Network errors are ignored.
     */
    private void reportInviteChannel(String inviteChannel){

        EncodedParams encodedParams = new EncodedParams();
        encodedParams.putEncoded("channelType", inviteChannel);

        // With no manager instance, an empty uid is sent.
        if(UserInfoManager.getInstance()!=null){

            encodedParams.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());

        }else{

            encodedParams.putEncoded("uid", "");

        }

        RequestHelper.signParams(encodedParams);

        HttpCallback<DataBean<GetTaskBean>> httpCallback = new HttpCallback<DataBean<GetTaskBean>>() {
            @Override
            public void onSuccess(DataBean<GetTaskBean> dataBean) {

                if (dataBean.noError() && dataBean.getData() != null ) {

                    boolean isGetTask = dataBean.getData().getIsGetTask("邀请好友");

                    if(isGetTask){
                        UserInfoManager.getInstance().refreshTaskCenter(activity, false);

                    }

                }

            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        };

        String url = "http://api.service.example/my/inviteFriends";

        sendGetRequest(url, new com.google.gson.reflect.TypeToken<DataBean<GetTaskBean>>() {
        }.getType(), encodedParams, httpCallback);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(data!=null){

            try{

                // Forwards results to the share SDK so shareListener is called; results with null
                // data are skipped and SDK exceptions are swallowed.
                UMShareAPI.get(ConscriptionRewardH5Activity.this).onActivityResult(requestCode, resultCode, data);

            }catch(Exception e){

                e.printStackTrace();

            }

        }

    }

    @Override
    protected void onDestroy() {
        if (null != webView) {
            // webView is null if onCreate returned early on a missing intent, hence the check.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        switch(v.getId()){

            case R.id.page_head_function_text:

                if(TextUtils.isEmpty(uid)){

                    return;

                }

                try {

                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "我的士兵");
                    // The uid from the intent is passed to the page as a query parameter.
                    intent.putExtra("url", "http://app.service.example/mc/mySolider?uid="+uid);
                    activity.startActivity(intent);

                }catch(NullPointerException e) {

                    e.printStackTrace();

                }catch(Exception e){

                    e.printStackTrace();

                }

                break;
            case R.id.error_page:

                if(TextUtils.isEmpty(pageUrl)){

                    ToastUtils2.showShortText("加载的网址为空");

                    return ;
                }

                if(webView==null){

                    return;

                }

                // Clearing history and setting loadPending again makes the retry behave like a
                // first load, so onPageFinished runs its first-page step again.
                webView.clearHistory();
                loadPending = true;
                webView.loadUrl(pageUrl);

                break;


        }

    }

    /**
     * Set only after a ShareHelper share starts and cleared on the next qualifying onResume.
     */
    private boolean awaitingShareReturn = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Dismisses any loading dialog left open when the share app took over.
        DialogManager.getInstance().dismissLoading();

        if(!UserInfoManager.getInstance().hasTask()){

            return;

        }

        // Reports only if the invite task is not yet done, a ShareHelper share was started and a
        // channel was set. The flag is cleared first, so each return gives at most one report.
        if(!UserInfoManager.getInstance().getUserInfo().getTask().getInviteState()&&awaitingShareReturn&&shareChannel>=0) {
            awaitingShareReturn = false;

            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // shareChannel is read when the runnable runs, one second after onResume.
                        reportInviteChannel(String.valueOf(shareChannel));

                    }
                }, 1000);
            }
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        DialogManager.getInstance().dismissLoading();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_web);

        Intent intent = getIntent();

        if(intent==null){

            // Returning here leaves webView unset, which onDestroy's null check allows for.
            return;

        }

        pageUrl = intent.getStringExtra("url");

        uid=intent.getStringExtra("uid");

        setTitle2("征兵");

        if(TextUtils.isEmpty(uid)){

            TextView tVFunction = (TextView) findViewById(R.id.page_head_function_text);

            if(tVFunction!=null){

                tVFunction.setVisibility(View.GONE);

            }

        }else{

            setTitleFunctionText("我的士兵");

            TextView tVFunction = (TextView) findViewById(R.id.page_head_function_text);

            if(tVFunction!=null){

                tVFunction.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
                tVFunction.setOnClickListener(this);

            }

        }

        CommonTitle commonTitle=(CommonTitle) findViewById(R.id.page_head);
        // The shared page header is hidden for this page.
        commonTitle.setVisibility(View.GONE);

        this.contentLayout = (FrameLayout) findViewById(R.id.flContent);

        titleBar=(CommonTitle) findViewById(R.id.page_head);

        progressBar=(ProgressBar) findViewById(R.id.webViewProgressBar);

        // The WebView is made with the application context from Utils.getApp() and added into
        // flContent.
        webView=new CustomWebView(Utils.getApp());

        contentLayout.addView(webView);

        initWebView();

        if(!TextUtils.isEmpty(pageUrl)){

            // Adds night=0 with the right separator: "a.html" becomes "a.html?night=0" and
            // "a.html?x=1" becomes "a.html?x=1&night=0".
            if (pageUrl.contains("?")) {
                pageUrl += "&night=0";
            } else {
                pageUrl += "?night=0";
            }

            webView.loadUrl(pageUrl);

        }else{

            // With no URL, the view loads about:blank.
            webView.loadUrl("about:blank");

        }

    }

}
