package com.app.utils.pulltorefresh;

/**
 * 内容被甩过边界（非手指拖动）时，让下拉刷新控件跟着弹出一段，回到范围内时复位
 */
public final class OverScrollHelper {

    private OverScrollHelper() {
    }

    /**
     * 在可刷新内容的 overScrollBy 中调用
     *
     * @param view           下拉刷新控件
     * @param deltaY         本次滚动量
     * @param scrollY        当前滚动位置
     * @param scrollRange    可滚动的范围
     * @param fuzzyThreshold 视为到达边界的误差
     * @param scaleFactor    越界距离的放大系数
     * @param isTouchEvent   是否手指拖动（拖动时由控件自己处理）
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        if (view == null || isTouchEvent || view.isRefreshing()) {
            return;
        }
        int newScroll = deltaY + scrollY;
        if (newScroll < -fuzzyThreshold) {
            view.scrollTo(0, (int) (scaleFactor * newScroll));
        } else if (newScroll > scrollRange + fuzzyThreshold) {
            view.scrollTo(0, (int) (scaleFactor * (newScroll - scrollRange)));
        } else if (view.getScrollY() != 0
                && (Math.abs(newScroll) <= fuzzyThreshold || Math.abs(newScroll - scrollRange) <= fuzzyThreshold)) {
            view.scrollTo(0, 0);
        }
    }
}
