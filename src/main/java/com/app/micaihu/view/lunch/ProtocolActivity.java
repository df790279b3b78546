/*
 * Web page screen for the agreement and privacy pages. The title reported by the WebView replaces
 * the header text. Back first walks the WebView history. The WebView is destroyed when the screen
 * goes away.
 */
package com.app.micaihu.view.lunch;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.constant.MilitaryConfig;

import lib.mvp.BaseActivity;

/**
 * 用户协议、隐私政策页面：打开 MilitaryConfig.IntentKeys.URL 指定的网页
 */
public class ProtocolActivity extends BaseActivity {

    private WebView webView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        String url = getIntent().getStringExtra(MilitaryConfig.IntentKeys.URL);
        // A missing or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
