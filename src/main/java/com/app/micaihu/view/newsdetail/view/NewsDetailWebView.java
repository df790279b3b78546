/*
 * Configures a Tencent X5 WebView for article detail pages: it enables JavaScript and DOM storage,
 * turns off zoom, and exposes a bridge named android whose downloadGame call launches, installs or
 * downloads a game. Article HTML passed to loadDataWithBaseURL is wrapped in a styled page that
 * injects asset scripts for lazy image loading, and rewriteLazyImages prepares img tags for that
 * page. loadUrl first offers each URL to the Alipay H5 payment interceptor. A flag set by destroy
 * turns both load methods into no-ops, and helper methods cover font zoom, lifecycle calls and
 * scroll restoration.
 */
package com.app.micaihu.view.newsdetail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.web.FileDownloadListener;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.app.utils.common.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.util.key.UrlKeyUtils;
import com.netlib.download.util.ApkInstaller;

public class NewsDetailWebView extends WebView {
    /**
     * Set in destroy; once true, loadUrl and loadDataWithBaseURL return without loading anything.
     */
    private boolean isDestory;
    /**
     * Cached scroll target for scrollToCachedPosition; 0 means it has not been computed yet.
     */
    private int webviewScrollTop_Y;
    private SizeChangedListener mOnViewSizeChangedListener;

    public interface SizeChangedListener
    {
        void onViewSizeChanged(int w, int h, int oldw, int oldh);
    }

    public NewsDetailWebView(Context context) {
        super(context);
        initWeb(context);
    }

    public NewsDetailWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        initWeb(context);
    }
    public NewsDetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWeb(context);}

    private void initWeb(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings localWebSettings = getSettings();
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        try {
            // A failure here is swallowed so that the remaining settings and the bridge are still
            // applied.
            localWebSettings.setJavaScriptEnabled(true);
        }catch (Exception e){
        }
        localWebSettings.setSupportZoom(false);
        localWebSettings.setBuiltInZoomControls(false);
        localWebSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= 21) {
            localWebSettings.setMixedContentMode(0);
        }
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setStandardFontFamily("sans-serif");

        setWebChromeClient(new WebChromeClient());
        setDownloadListener(new FileDownloadListener(context));
        // Page scripts reach GameDownloadBridge.downloadGame through the global object named
        // android.
        addJavascriptInterface(new GameDownloadBridge(), "android");
    }

    /**
     * H5页面字体自适应
     *
     * @param fontSizeLevel:1,2,3,4,5(5个将级)
     */
    public void setTextSizeLevel(int fontSizeLevel) {
        // Negative levels become 1 and levels above 5 become 5. A level of 0 passes both checks,
        // matches no branch and leaves the current zoom unchanged.
        if (fontSizeLevel >= 0) {
        } else {
            fontSizeLevel = 1;
        }
        if (fontSizeLevel > 5) {
            fontSizeLevel = 5;
        }
        // On API 14 and later each level maps to a text zoom percentage, for example level 3 gives
        // 110. Older versions use the coarser TextSize steps instead.
        if (fontSizeLevel == 1) {
            if (Build.VERSION.SDK_INT >= 14) {
                getSettings().setTextZoom(90);
            } else {
                getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
            }
        } else if (fontSizeLevel == 2) {
            if (Build.VERSION.SDK_INT >= 14) {
                getSettings().setTextZoom(100);
            } else {
                getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            }
        } else if (fontSizeLevel == 3) {
            if (Build.VERSION.SDK_INT >= 14) {
                getSettings().setTextZoom(110);
            } else {
                getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            }
        } else if (fontSizeLevel == 4) {
            if (Build.VERSION.SDK_INT >= 14) {
                getSettings().setTextZoom(120);
            } else {
                getSettings().setTextSize(WebSettings.TextSize.LARGER);
            }
        } else if (fontSizeLevel == 5) {
            if (Build.VERSION.SDK_INT >= 14) {
                getSettings().setTextZoom(140);
            } else {
                getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            }
        }

    }

    @Override
    public void destroy() {
        try {
            // Runs before isDestory is set, so this call takes the empty-data path and blanks the
            // page before the view is detached and destroyed.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            destroyDrawingCache();
            ViewGroup parentView = (ViewGroup) getParent();
            if (parentView != null) {
                parentView.removeView(this);
            }
            removeAllViews();
            isDestory = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroy();

    }

    public boolean getIsDestory() {
        return isDestory;
    }

    /**
     * 加载数据
     *
     * @param baseUrl
     * @param data
     * @param mimeType
     * @param encoding
     * @param historyUrl
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        if (isDestory) {
            return;
        }
        // Null or empty content loads a blank page without the wrapper, the scripts or the font
        // change.
        if(TextUtils.isEmpty(data)){
            super.loadDataWithBaseURL(baseUrl, "", mimeType, encoding, historyUrl);
            return;
        }
        // The wrapper sets fixed styles: 20px text with a 30px line height, full-width images, and
        // 14px padding on a light background. The article content goes inside a div with id
        // tempdiv.
        String head = "<html><head>"
                + "<meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\">"
                + "<style>" + "* {font-size:20px;line-height:30px;} "
                + "p {color:#464646;margin-bottom:20px;} "
                + "img{margin:0px 0px 0px 0px;padding:2px;width:100%;} "
                + "p img{display:block;}"
                + "p img:before{content:' ';display:table;}"
                + "</style>"
                + "</head><body style='margin:0px;background:#fafafa;padding:14px;'>"+"<div id=\"tempdiv\">";
        StringBuilder jsSrcBuilder = new StringBuilder(head);
        jsSrcBuilder.append(data);
        // After 40 ms the script appends zepto.min.js from the app assets. Only once that has
        // loaded does it append lazyload.js, so the lazy loader never starts before its
        // dependency.
        jsSrcBuilder.append("<script type=\"text/javascript\"> setTimeout(function () {\n" +
                "        var zepto = document.createElement('script');\n" +
                "        zepto.setAttribute('type', \"text/javascript\");\n" +
                "        zepto.setAttribute('charset', \"utf-8\");\n" +
                "        zepto.setAttribute('src', \"file:///android_asset/js/" + "zepto.min.js" + "\");\n" +
                "        document.body.appendChild(zepto);\n" +
                "        zepto.onload = function () {\n" +
                "            var lazyload = document.createElement('script');\n" +
                "            lazyload.setAttribute('type', \"text/javascript\");\n" +
                "            lazyload.setAttribute('charset', \"utf-8\");\n" +
                "            lazyload.setAttribute('src', \"file:///android_asset/js/" + "lazyload.js" + "\");\n" +
                "            document.body.appendChild(lazyload);\n" +
                "        };\n" +
                "    }, 40);\n" +
                "</script>\n");
        jsSrcBuilder.append("</div>");
        jsSrcBuilder.append("</body>");
        jsSrcBuilder.append("</html>");
        super.loadDataWithBaseURL(baseUrl, jsSrcBuilder.toString(), mimeType, encoding, historyUrl);
        if (!TextUtils.isEmpty(data)) {
            // Font zoom is reapplied after every content load, shifting the stored setting up by
            // one: a FontSizeConfig.fontSize of 2 selects level 3, which is 110 percent.
            setTextSizeLevel(FontSizeConfig.fontSize+1);
        }
    }

    /**
     * 加载url
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        if (isDestory) {
            return;
        }
        // The top activity hosts the payment flow. When it is missing or finishing, handleH5Pay
        // returns false and the URL loads normally.
        if (!handleH5Pay(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), this, url)) {
            super.loadUrl(url);
        }
    }


    /**
     * Returns true only when the Alipay SDK extracts order info from the URL. In that case payment
     * is intercepted, and the caller must not load the URL itself.
     */
    public boolean handleH5Pay(final Activity activity, final WebView webView, String url) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final PayTask payTask = new PayTask(activity);
        final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(orderInfo)) {
            payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // A non-empty return URL is loaded on the UI thread. When webView is this
                    // view, that load goes through the overridden loadUrl again, including the
                    // destroyed check and payment interception.
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    final String url = result.getReturnUrl();
                                    webView.loadUrl(url);
                                }

                            }
                        });
                    }
                }
            });
            return true;
        }
        return false;
    }


    @SuppressLint("JavascriptInterface")
    public class GameDownloadBridge {
        @JavascriptInterface
        public void downloadGame(String content) {
            try {
                if (StringUtils.isEmpty(content)) return;
                LogUtils.i(content);
                GameContent gameContent = GsonUtils.fromJson(content, GameContent.class);
                if (gameContent != null) {
                    boolean isInstalled = com.blankj.utilcode.util.AppUtils.isAppInstalled(gameContent.getPackageName());
                    if (isInstalled){
                        ApkInstaller.launchApp(getContext(),gameContent.getIPackageName());
                    }else {
                        File file = new File(GameDownloadManager.DOWNLOAD_DIR,gameContent.getIPath()+".apk");
                        if (file.exists() && file.isFile())  {
                            ApkInstaller.installApk(getContext(),file);
                        }else {
                            // Download records are looked up by a key derived from the game URL. A
                            // missing record and any status other than DOWNLOADING both lead to a
                            // new download and a new record.
                            DownloadFileInfo fileInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(gameContent.getIUrl()));
                            if (fileInfo == null) {
                                GameDownloadManager.getInstance().downloadGame(gameContent.getIUrl(), gameContent.getIPath(), gameContent);
                                GameDownloadActivity.insertGameDownload(gameContent.getIGameId(), gameContent.getITitle(), gameContent.getIUrl(), gameContent.getIAppIcon(),
                                        gameContent.getIGameSummary(), gameContent.getIPackageName(), gameContent.getIPath(),gameContent.getISize());
                            } else {
                                if (!"DOWNLOADING".equals(fileInfo.getDownloadStatus())) {
                                    GameDownloadManager.getInstance().downloadGame(gameContent.getIUrl(), gameContent.getIPath(), gameContent);
                                    GameDownloadActivity.insertGameDownload(gameContent.getIGameId(), gameContent.getITitle(), gameContent.getIUrl(), gameContent.getIAppIcon(),
                                            gameContent.getIGameSummary(), gameContent.getIPackageName(), gameContent.getIPath(),gameContent.getISize());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 调用webview的onResume方法
     */
    public void callOnResume() {
        // Looks up the public no-argument onResume on the runtime class and invokes it; if the
        // lookup or call fails, the error is printed and ignored.
        try {
            Class webViewClass = getClass();
            Method onResume = webViewClass.getMethod("onResume");
            onResume.invoke(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 调用webview的onpause方法
     */
    public void callOnPause() {
        // Besides this direct call, onPause is also looked up and invoked by reflection; a failure
        // there is printed and ignored.
        onPause();
        try {
            Class webViewClass = getClass();
            Method onPause = webViewClass.getMethod("onPause");
            onPause.invoke(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 修改img标签为懒加载
     * @param content
     * @return 修改后的html
     */
    public String rewriteLazyImages(String content){
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String html = content;
        // The first pattern matches a whole img tag with at least one attribute. The second
        // captures the quoted src value as group 3, with the attribute name in either case and
        // either quote style.
        String reg = "<img\\s[^>]+>";
        String imgSrcRegEx = "(src|SRC)=(\"|\')(.*?)(\"|\')";
        Pattern Regex = Pattern.compile(reg);
        Matcher matcher = Regex.matcher(html);
        Pattern imgSrcPattern = Pattern.compile(imgSrcRegEx);
        String imgStr = "";
        String imgUrl = "";
        // Matches come from the unmodified content, while String.replace swaps every identical
        // copy of the tag in html at once. A repeated tag is therefore rewritten on its first
        // match, and later matches find nothing left to change.
        while (matcher.find()) {
            imgUrl = "";
            imgStr = matcher.group();
            Matcher imgSrcMatcher = imgSrcPattern.matcher(imgStr);
            if (imgSrcMatcher.find()) {
                try {
                    imgUrl = imgSrcMatcher.group(3);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // A tag whose text contains isGame anywhere, as an attribute name or inside a value,
            // gets the attribute isGame = '1' on the rewritten tag.
            String isGame =  (!TextUtils.isEmpty(imgStr) && imgStr.contains("isGame")?" isGame = '1'":"");
            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(html)) {
                // Example: <img src="a.jpg" width="10"> becomes an img with class lazy, src set to
                // the bundled placeholder image and data-original="a.jpg". Other attributes such
                // as width are dropped. Tags without a src value are left unchanged.
                String newUrlStr = "<img class=\"lazy\" src=\""
                        + "file:///android_asset/loadpic_detail.png" + "\"" + " data-original=\""
                        + imgUrl + "\""+isGame+"/>";
                html = html.replace(matcher.group(), newUrlStr);
            }
        }
        return html;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwards every size change to the single registered listener, after the superclass has
        // handled it.
        if(mOnViewSizeChangedListener!=null)
        {
            mOnViewSizeChangedListener.onViewSizeChanged(w, h, oldw, oldh);
        }
    }
    public void setOnViewSizeChangedListener(SizeChangedListener mListener)
    {
        mOnViewSizeChangedListener=mListener;
    }

    public SizeChangedListener getmOnViewSizeChangedListener() {
        return mOnViewSizeChangedListener;
    }

    /**
     * 滚动到正文末尾位置(首次调用时记录该位置)
     */
    public void scrollToCachedPosition() {
        // The end position is computed on the first call that finds 0 and is reused afterwards.
        // Below SDK 19 it is the scroll range minus 1025.
        if (webviewScrollTop_Y == 0)
            webviewScrollTop_Y = AppUtils.getSdkVersion() >= 19 ? (computeVerticalScrollRange())
                    : (computeVerticalScrollRange() - 1025);
        // Only scrolls downward: a view already at or past the cached position stays where it is.
        if (getScrollY() < webviewScrollTop_Y) {
            scrollTo(0, webviewScrollTop_Y);
        }
    }
}
