package com.app.utils.pulltorefresh;

/**
 * 下拉刷新 / 上拉加载的头部、底部提示文字
 */
public interface ILoadingLayout {

    /**
     * 拉动中（未到刷新距离）的提示
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * 松开即可刷新的提示
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 刷新中的提示
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 最后更新时间
     */
    void setLastUpdatedLabel(CharSequence label);
}
