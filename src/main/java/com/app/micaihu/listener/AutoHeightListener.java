/*
 * Resizes a view once its image has loaded, so the view keeps the image's width-to-height ratio.
 * The ratio can be clamped to optional limits. The width comes from a fixed value, the view's
 * current width, its layout width or the screen width, whichever is found first, and the height is
 * then the width divided by the ratio.
 */
package com.app.micaihu.listener;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载完成后按图片宽高比设置控件高度（宽度不变或为给定值）
 */
public class AutoHeightListener<T extends View> extends BaseControllerListener<ImageInfo> {

    private final T view;
    /** 指定宽度（px），0 表示使用控件当前宽度 */
    private final int fixedWidth;
    /** 宽高比上下限，0 表示不限制 */
    private final float maxRatio;
    private final float minRatio;

    public AutoHeightListener(T view) {
        this(view, 0, 0f, 0f);
    }

    /**
     * @param width 控件宽度（px），高度按图片比例
     */
    public AutoHeightListener(T view, int width) {
        this(view, width, 0f, 0f);
    }

    /**
     * @param maxRatio 宽高比上限
     * @param minRatio 宽高比下限
     */
    public AutoHeightListener(T view, float maxRatio, float minRatio) {
        this(view, 0, maxRatio, minRatio);
    }

    /**
     * A value of zero for any of the three settings turns that setting off, which is what the
     * public constructors pass for settings they do not take.
     */
    private AutoHeightListener(T view, int fixedWidth, float maxRatio, float minRatio) {
        this.view = view;
        this.fixedWidth = fixedWidth;
        this.maxRatio = maxRatio;
        this.minRatio = minRatio;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // An image with zero or negative size would give no usable ratio, so the view is left as
        // it is.
        if (view == null || imageInfo == null || imageInfo.getWidth() <= 0 || imageInfo.getHeight() <= 0) {
            return;
        }
        float ratio = (float) imageInfo.getWidth() / imageInfo.getHeight();
        // The upper limit is applied before the lower one, so if minRatio is larger than maxRatio
        // the lower limit wins.
        if (maxRatio > 0 && ratio > maxRatio) {
            ratio = maxRatio;
        }
        if (minRatio > 0 && ratio < minRatio) {
            ratio = minRatio;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        int width = fixedWidth;
        if (width <= 0) {
            // getWidth is zero before the first layout pass, which is why the next step falls back
            // further.
            width = view.getWidth();
        }
        if (width <= 0) {
            // WRAP_CONTENT and MATCH_PARENT are negative, so only an exact layout width is used
            // here; otherwise the full screen width is assumed.
            width = lp.width > 0 ? lp.width : view.getResources().getDisplayMetrics().widthPixels;
        }
        // The layout width is only written when a fixed width was given; otherwise the view keeps
        // its own width setting.
        if (fixedWidth > 0) {
            lp.width = fixedWidth;
        }
        // For example, an 800x400 image has a ratio of 2, so a width of 1080 gives a height of
        // 540; with a maxRatio of 1.5 the height becomes 720.
        lp.height = Math.round(width / ratio);
        view.setLayoutParams(lp);
    }
}
