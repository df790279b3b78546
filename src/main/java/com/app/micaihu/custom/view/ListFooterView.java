/*
 * Footer for a list that switches between three states: loading (spinner plus text), message only
 * (for no more data or empty data), and hidden. Its views are inflated from a layout. Each show
 * method falls back to a string resource when the caller passes null or an empty message.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 列表底部的加载状态：加载中、没有更多、空数据；点击文字重新加载
 */
public class ListFooterView extends LinearLayout {

    private ProgressBar loadingBar;
    private TextView messageText;

    public ListFooterView(Context context) {
        super(context);
        inflate(context, R.layout.view_list_footer, this);
        loadingBar = (ProgressBar) findViewById(R.id.pb_footer_loading);
        messageText = (TextView) findViewById(R.id.load_error_page);
    }

    /**
     * The listener goes on the message text, so the text is clickable in every state that shows
     * it, for example to retry loading.
     */
    public void setErrorPageOnClickListener(OnClickListener listener) {
        messageText.setOnClickListener(listener);
    }

    public void showLoading(String message) {
        loadingBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.pulltorefresh_loading_up) : message);
    }

    public void showContent() {
        // Hides both child views; the footer itself stays in the layout and keeps its place.
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    public void showNoMore(String message) {
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.pullup_nomore_data) : message);
    }

    public void showEmpty(String message) {
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.homepage_msg_nomsg) : message);
    }
}
