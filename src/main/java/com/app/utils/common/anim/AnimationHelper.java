/*
 * Builds 300 ms vertical slide animations measured in the view's own height: slide-out moves from
 * 0 to one height down, and slide-in does the reverse.
 */
package com.app.utils.common.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 常用的补间动画
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    /** 向下滑出自身高度 */
    public static TranslateAnimation createSlideOut() {
        return slideVertically(0f, 1f);
    }

    /** 从下方滑入 */
    public static TranslateAnimation createSlideIn() {
        return slideVertically(1f, 0f);
    }

    /** 竖直方向滑动，位置以自身高度为单位，停在终点 */
    private static TranslateAnimation slideVertically(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        // fillAfter keeps the view drawn at the end position, so a slid-out view stays shifted
        // down until another animation runs, though its layout position never moves.
        animation.setFillAfter(true);
        return animation;
    }
}
