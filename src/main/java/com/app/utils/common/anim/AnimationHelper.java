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
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /** 从下方滑入 */
    public static TranslateAnimation createSlideIn() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
