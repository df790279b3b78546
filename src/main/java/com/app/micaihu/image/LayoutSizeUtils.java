/*
 * Sets a view's layout size in pixels. Each method either sets a fixed width or height, or derives
 * the width from the screen and keeps the height at an image's aspect ratio. Each setter then
 * requests a new layout so the change applies.
 */
package com.app.micaihu.image;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;

public class LayoutSizeUtils {

    /**
     * 将图片设置宽高
     * @param mImageView  图片控件
     * @param offset   减去Px，不大于0时不减
     * @param divisor   除以，不大于0时不除
     * @param width   图片宽
     * @param height  图片高
     */
    public static void setAspectRatioWidth(View mImageView, int divisor, int width, int height, int offset)
    {
        //获取控件布局参数
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Example: screen 1080, divisor 2 and offset 30 give width 540 - 30 = 510. A 400x300 image
        // then gets height 510*300/400 = 382 by integer division. width must be non-zero.
        int screenW= ScreenUtils.getScreenWidth();
        if(divisor>0){
            screenW/=divisor;
        }
        if(offset>0){
            screenW-=offset;
        }
        //设置控件宽度
        layoutParams.width = screenW;
        //按宽高比设置控件高度
        layoutParams.height = screenW * height / width;
        mImageView.requestLayout();
        mImageView.invalidate();
    }

    public static void setSquareSize(View view, int width ) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height =layoutParams.width;
        view.requestLayout();
        view.invalidate();
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.requestLayout();
        view.invalidate();
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.requestLayout();
        view.invalidate();
    }

}
