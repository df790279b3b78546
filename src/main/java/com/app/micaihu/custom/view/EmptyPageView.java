/*
 * Frame view that inflates one layout holding a loading block, an error text and an empty text,
 * and shows at most one of them at a time through show. Each public state method routes to show,
 * so a new state always hides the previous one. Callers attach click handlers for retry or empty
 * actions separately.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 列表底部的状态页：加载中、加载失败（点击重试）、空页（点击去评论）
 */
public class EmptyPageView extends FrameLayout {
    private View loadingLayout;
    private TextView loadingText;
    private TextView errorPage;
    private TextView emptyPage;

    public EmptyPageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_empty_page, this, true);
        loadingLayout = findViewById(R.id.load_loading_layout);
        loadingText = (TextView) findViewById(R.id.load_loading_text);
        errorPage = (TextView) findViewById(R.id.load_error_page);
        emptyPage = (TextView) findViewById(R.id.load_empty_page);
        // Starts with all three states hidden.
        showSuccess();
    }

    /** 加载失败页的点击（重试） */
    public void setErrorPageOnClickListener(OnClickListener listener) {
        errorPage.setOnClickListener(listener);
    }

    /** 空页的点击 */
    public void setEmptyPageOnClickListener(OnClickListener listener) {
        emptyPage.setOnClickListener(listener);
    }

    /**
     * Setting the text also switches to the empty page.
     */
    public void setEmptyText(String text) {
        emptyPage.setText(text);
        showEmpty();
    }

    public void showLoading(String hint) {
        show(loadingLayout);
        // A null or empty hint falls back to the default loading text.
        loadingText.setText(TextUtils.isEmpty(hint) ? "正在加载..." : hint);
    }

    /** 加载完成，隐藏所有状态 */
    public void showSuccess() {
        // null matches none of the three views, so every state is hidden.
        show(null);
    }

    public void hideLoading() {
        showSuccess();
    }

    public void showError(String hint) {
        // A null or empty hint falls back to the neterror_click string resource.
        errorPage.setText(TextUtils.isEmpty(hint) ? getContext().getString(R.string.neterror_click) : hint);
        show(errorPage);
    }

    /** 没有数据 */
    public void showEmpty() {
        show(emptyPage);
    }

    public void showNoData() {
        showEmpty();
    }

    /**
     * Views are compared by identity, so any view other than the three hides them all.
     */
    private void show(View page) {
        loadingLayout.setVisibility(page == loadingLayout ? VISIBLE : GONE);
        errorPage.setVisibility(page == errorPage ? VISIBLE : GONE);
        emptyPage.setVisibility(page == emptyPage ? VISIBLE : GONE);
    }
}
