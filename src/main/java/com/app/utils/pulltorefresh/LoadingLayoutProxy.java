/*
 * Fans each label, reset and background colour call out to every loading layout it was given, in
 * the order they were added. It holds references to the layouts rather than copies, so changes
 * show up on the live header or footer; with no layouts added, every call does nothing.
 */
package com.app.utils.pulltorefresh;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 同时设置多个头部/底部（PullToRefreshBase.LoadingLayout）的提示文字、颜色
 */
public class LoadingLayoutProxy implements ILoadingLayout {

    /**
     * Insertion-ordered set: adding the same layout twice keeps one entry, and addLayout silently
     * skips null.
     */
    private final Set<PullToRefreshBase.LoadingLayout> loadingLayouts = new LinkedHashSet<>();

    public void addLayout(PullToRefreshBase.LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        for (PullToRefreshBase.LoadingLayout layout : loadingLayouts) {
            layout.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        for (PullToRefreshBase.LoadingLayout layout : loadingLayouts) {
            layout.setReleaseLabel(releaseLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        for (PullToRefreshBase.LoadingLayout layout : loadingLayouts) {
            layout.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (PullToRefreshBase.LoadingLayout layout : loadingLayouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    /** 回到初始的提示 */
    public void reset() {
        for (PullToRefreshBase.LoadingLayout layout : loadingLayouts) {
            layout.reset();
        }
    }

    /** 头部/底部的背景色（颜色资源） */
    public void setColorRes(int colorRes) {
        for (PullToRefreshBase.LoadingLayout layout : loadingLayouts) {
            // The colour resource is resolved against each layout's own context, so a themed value
            // follows that layout.
            layout.setBackgroundColor(ContextCompat.getColor(layout.getContext(), colorRes));
        }
    }
}
