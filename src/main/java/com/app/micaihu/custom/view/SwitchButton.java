/*
 * Platform Switch subclass that adds only the two standard constructors, so it behaves as a plain
 * Switch.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 设置页的开关按钮：点击切换选中状态
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
