/*
 * Holds one menu item's background, icon and width; the two drawable setters resolve resource ids
 * through the context given at construction, and package code reads the results back through the
 * getters.
 */
package com.app.utils.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 侧滑菜单中的一项：背景、图标、宽度
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * @param resId 颜色或图片资源
     */
    public void setBackground(int resId) {
        // ContextCompat.getDrawable turns either a colour or a drawable resource id into a
        // Drawable, so both kinds work as a background.
        this.background = ContextCompat.getDrawable(context, resId);
    }

    public void setIcon(int resId) {
        this.icon = ContextCompat.getDrawable(context, resId);
    }

    /**
     * @param width 宽度（px）
     */
    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
