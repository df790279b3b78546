/*
 * An EditText whose setPicText runs text through BiaoQinTextView.toPicText, so expression codes
 * appear as images sized from this field's text size while the characters underneath stay
 * unchanged.
 */
package com.app.utils.util.view.expression.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的输入框：文字中的表情码 [name] 显示为名为 expression_name 的图片（与 BiaoQinTextView 相同），
 * getText() 仍是原文字。
 */
public class BiaoQinEditView extends EditText {

    public BiaoQinEditView(Context context) {
        super(context);
    }

    public BiaoQinEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiaoQinEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置文字，表情码替换为表情图
     */
    public void setPicText(CharSequence text) {
        setText(BiaoQinTextView.toPicText(this, text));
    }
}
