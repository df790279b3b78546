/*
 * SimpleDraweeView subclass whose three standard constructors pass straight to the superclass, so
 * it can be built in code or inflated from XML, with or without a default style.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 应用里统一使用的图片控件（Fresco SimpleDraweeView）
 */
public class CustomImageView extends SimpleDraweeView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
