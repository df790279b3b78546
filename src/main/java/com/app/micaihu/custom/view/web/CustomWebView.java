/*
 * WebView subclass that applies one fixed set of settings in each of its three constructors. It
 * wraps raw HTML fragments in a styled page that pulls image lazy-loading scripts from app assets,
 * and it sends URL loads through a payment interceptor first. A destroyed flag, set in destroy,
 * makes later loadUrl and loadDataWithBaseURL calls return without loading. Callers can rewrite
 * img tags with lazyLoadImages before passing the HTML to loadDataWithBaseURL, whose injected
 * scripts then find the lazy images. It also forwards size changes to an optional listener and
 * offers pause, resume and scroll-to-bottom helpers.
 */
package com.app.micaihu.custom.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.app.utils.common.AppUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomWebView extends WebView {

    private WebSettings settings;
    /**
     * Set once destroy has run and never cleared, so the load methods ignore every call after
     * that.
     */
    protected boolean destroyed;
    protected OnViewSizeChangedListener sizeChangedListener;
    /**
     * Cached scroll target for scrollToBottomOffset. 0 means it has not been computed yet.
     */
    protected int verticalScrollRange;
    /**
     * 设置WebView配置
     */
    public CustomWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(Context context) {
        setVerticalScrollBarEnabled(false);
        settings = getSettings();
        // 提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持保存数据
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLightTouchEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 让一列的文本单独显示，而不会撑开父容器
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= 21) {
            // 2：兼容模式，仅允许图片等被动混合内容，不加载混合的脚本
            settings.setMixedContentMode(2);
        }

        settings.setSupportMultipleWindows(false);
        try {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            // JavaScript is enabled inside the same try, so if the plugin-state call throws,
            // JavaScript stays off; the exception is only printed.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Default chrome client. PullToRefreshWebView installs its own in place of this one.
        setWebChromeClient(new WebChromeClient());
        setDownloadListener(new FileDownloadListener(context));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void destroy() {
        try {
            // Blanks the page before destroyed is set, because loadDataWithBaseURL returns early
            // once the flag is true. Setting the flag first would skip the blanking.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            destroyDrawingCache();
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            removeAllViews();
            destroyed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.destroy runs even if the cleanup above threw.
        super.destroy();
    }

    public boolean getIsDestory() {
        return destroyed;
    }

    public OnViewSizeChangedListener getmOnViewSizeChangedListener() {
        return sizeChangedListener;
    }

    public boolean handlePayUrl(final Activity activity, final WebView webView, String url) {
        // Returns false, so the caller loads normally, when there is no live activity or the URL
        // yields no order info.
        if (null != activity && !activity.isFinishing()) {
            final PayTask payTask = new PayTask(activity);
            final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
            if (!TextUtils.isEmpty(orderInfo)) {
                // Hands the URL to the payment SDK's PayTask interceptor. The callback ignores
                // results without a return URL and moves to the UI thread before touching the
                // WebView.
                payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel model) {
                        if (!TextUtils.isEmpty(model.getReturnUrl())) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != webView) {
                                        String returnUrl = model.getReturnUrl();
                                        // If webView is a CustomWebView, this call passes back
                                        // through loadUrl and its payment check.
                                        webView.loadUrl(returnUrl);
                                    }
                                }
                            });
                        }
                    }
                });
                // true means payment took over the URL, although the outcome arrives later through
                // the callback.
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
        if (destroyed) {
            return;
        }
        // Empty or null data loads a blank document without the wrapper.
        if (TextUtils.isEmpty(data)) {
            super.loadDataWithBaseURL(baseUrl, "", mimeType, encoding, failUrl);
            return;
        }
        // The wrapper opens html, head, body and a div with id tempdiv. The data goes inside, and
        // the div, body and html are closed after the script.
        String additionalData = "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\">";
        String style = "<style>";
        style += "* {font-size:44px;line-height:66px;} ";
        style += "p {color:#666666;margin-bottom:20px;} img{margin:0px 0px 0px 0px;padding:2px;width:100%;} p img{display:block;}p img:before{content:' ';display:table;}</style>";


        additionalData += style;
        additionalData += "</head><body style='margin:0px;background:#ffffff;padding:14px;'><div id=\"tempdiv\">";

        data = additionalData + data;
        // The script waits 40 ms and appends zepto.min.js from the assets. Only after that loads
        // does it append lazyload.js, so the lazy loader can rely on zepto being present.
        data += "<script type=\"text/javascript\"> "
                + "setTimeout(function () {\n"
                + "        var zepto = document.createElement('script');\n"
                + "        zepto.setAttribute('type', \"text/javascript\");\n"
                + "        zepto.setAttribute('charset', \"utf-8\");\n"
                + "        zepto.setAttribute('src', \"file:///android_asset/js/zepto.min.js\");\n"
                + "        document.body.appendChild(zepto);\n"
                + "        zepto.onload = function () {\n"
                + "            var lazyload = document.createElement('script');\n"
                + "            lazyload.setAttribute('type', \"text/javascript\");\n"
                + "            lazyload.setAttribute('charset', \"utf-8\");\n"
                + "            lazyload.setAttribute('src', \"file:///android_asset/js/lazyload.js\");\n"
                + "            document.body.appendChild(lazyload);\n"
                + "        };\n"
                + "    }, 40);\n"
                + "</script>\n";
        data += "</div></body></html>";
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
    }


    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            return;
        }
        // The utilcode library supplies the top activity. URLs taken by payment stop here; all
        // others load normally.
        if (!handlePayUrl(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), this, url)) {
            super.loadUrl(url);
        }

    }

    /**
     * 继续响应Application，如果你有调用一些第三方通信的话，需要做下区分，当然包括这个，各种注意下
     */
    public void resumeWebView() {
        // Looks up the public onResume by reflection and calls it on this view. Any failure is
        // printed and swallowed.
        try {
            Class<CustomWebView> c = CustomWebView.class;
            Method setAppForegroundMethod = c.getMethod("onResume");
            setAppForegroundMethod.invoke(this, (Object[]) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 懒加载
     */
    public String lazyLoadImages(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        // srcRegex accepts src or SRC, either quote kind, and a lazy value up to the next quote,
        // so group 3 holds the URL.
        Pattern imgRegex = Pattern.compile("<img\\s[^>]+>");
        Pattern srcRegex = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
        Matcher imgMatcher = imgRegex.matcher(data);
        // imgMatcher keeps scanning the original string while data is rewritten, since a Matcher
        // holds onto its input.
        while (imgMatcher.find()) {
            Matcher srcMatcher = srcRegex.matcher(imgMatcher.group());
            String imgUrl = "";
            if (srcMatcher.find()) {
                try {
                    imgUrl = srcMatcher.group(3);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(data)) {
                String imgReplace = "<img class=\"lazy\" src=\"file:///android_asset/loadpic_detail.png\" data-original=" + imgUrl + " />";
                // 用replace进行手动转义时，待转义字符中包含 '$','(',')' 等字符时，替换后的文本会不对
                // 所以网址里面带这些的话，会导致数据错乱，比如 http://example.org/static/img/(desc)1.png 就带有 '(' ')' 符号
                data = data.replace(imgMatcher.group(), imgReplace);
            }
        }
        return data;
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
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Forwards to the listener only after the superclass has recorded the new size.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2(w, h, ow, oh);
        }

    }

    /**
     * 暂停Application，如果你有调用一些第三方通信的话，需要做下区分，当然包括这个，各种注意下
     */
    public void pauseWebView() {
        onPause();
        try {
            Class<CustomWebView> c = CustomWebView.class;
            Method setAppForegroundMethod = c.getMethod("onPause");
            setAppForegroundMethod.invoke(this, (Object[]) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置尺寸变化监听
     */
    public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void scrollToBottomOffset() {
        // Computed only once. Later calls reuse the cached range even if the content has grown
        // since.
        if (verticalScrollRange == 0) {
            if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                verticalScrollRange = computeVerticalScrollRange();
            } else {
                verticalScrollRange = computeVerticalScrollRange() - 1025;
            }
        }
        // Only scrolls downward: a position already at or past the target is left as it is.
        if (getScrollY() < verticalScrollRange)
            scrollTo(0, verticalScrollRange);
    }

    /**
     * view的OnSizeChanged监听
     */
    public interface OnViewSizeChangedListener {
        /**
         * Receives the new and old width and height from onSizeChanged.
         */
        void onSizeChanged2(int w, int h, int ow, int oh);
    }
}
