/*
 * Collects the context and, in insertion order, every item passed to addMenuItem; getMenuItems
 * hands package code the live list itself, not a copy.
 */
package com.app.utils.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个列表项的侧滑菜单（菜单项从左到右排列）
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
