/*
 * Pull-to-refresh container around a CustomWebView. Pulling reloads the page through a shared
 * static listener, and a chrome client ends the refresh once loading reaches 100 percent. Each
 * constructor attaches both after the base constructor returns. The readiness checks compare the
 * web view's scroll offset with its top and with its scaled content height, and saved state is
 * passed through to the web view.
 */
package com.app.micaihu.custom.view.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import com.app.micaihu.R;
import com.app.utils.pulltorefresh.OverScrollHelper;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<CustomWebView> {

    /**
     * Holds no state, so one instance is shared by all containers.
     */
    private static final OnRefreshListener<CustomWebView> RELOAD_LISTENER = new OnRefreshListener<CustomWebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<CustomWebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                PullToRefreshWebView.this.onRefreshComplete();
            }
        }
    };

    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(RELOAD_LISTENER);
        // refreshableView is already set once the base constructor returns, so the client can be
        // attached here.
        refreshableView.setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(RELOAD_LISTENER);
        refreshableView.setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(RELOAD_LISTENER);
        refreshableView.setWebChromeClient(chromeClient);

    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        setOnRefreshListener(RELOAD_LISTENER);
        refreshableView.setWebChromeClient(chromeClient);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The base class restores its own state first, then the web view restores its page history
        // from the same bundle.
        refreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        refreshableView.saveState(outState);
    }

    @Override
    protected CustomWebView createRefreshableView(Context context, AttributeSet attrs) {
        CustomWebView webView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new CustomWebView(context, attrs);
        } else {
            webView = new CustomWebView(context, attrs);
        }
        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Example: content height 1000 at scale 2 gives 2000. In a view 800 pixels high, pulling
        // from the end becomes ready at scrollY 1200 or more.
        float exactContentHeight = (float) Math.floor(refreshableView.getContentHeight() * refreshableView.getScale());
        return refreshableView.getScrollY() >= (exactContentHeight - refreshableView.getHeight());
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Only an exact top offset of 0 counts as ready.
        return refreshableView.getScrollY() == 0;
    }

    /**
     * WebView that reports over-scroll to OverScrollHelper, so the container can follow edge
     * pulls. Limit 2 and factor 1.5 are passed on unchanged.
     */
    @TargetApi(9)
    final class ScrollAwareWebView extends WebView {

        public ScrollAwareWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        static final int OVERSCROLL_LIMIT = 2;

        static final float OVERSCROLL_FACTOR = 1.5F;

        private int getOverflowHeight() {
            int scrollHeight = (int) Math.max(0.0F, (float) Math.floor(refreshableView.getContentHeight() * refreshableView.getScale()));
            // Overflow is the floored scaled content height of refreshableView, never below 0,
            // minus this view's height inside its padding.
            return scrollHeight - (getHeight() - getPaddingBottom() - getPaddingTop());
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            boolean isOverScrolled = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Keeps the WebView's own over-scroll result and only adds the helper call.
            OverScrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY, getOverflowHeight(), OVERSCROLL_LIMIT, OVERSCROLL_FACTOR, isTouchEvent);

            return isOverScrolled;
        }
    }
}
