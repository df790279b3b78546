/*
 * Single-method callback that receives a SwipeMenu so the implementer can add its items to it.
 */
package com.app.utils.swipemenulistview;

/**
 * 为列表项创建侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
