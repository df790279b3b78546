package com.app.utils.util.view.expression.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可输入表情的输入框：文字中的表情码 [name] 显示为名为 expression_name 的图片（与 BiaoQinTextView 相同），
 * getText() 仍是原文字。
 */
public class BiaoQinEditView extends EditText {

    private static final Pattern EXPRESSION = Pattern.compile("\\[([A-Za-z0-9_]{1,20})\\]");
    private static final String DRAWABLE_PREFIX = "expression_";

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
        if (text == null || text.length() == 0) {
            setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = EXPRESSION.matcher(text);
        int size = Math.round(getTextSize() * 1.2f);
        while (matcher.find()) {
            int resId = getResources().getIdentifier(DRAWABLE_PREFIX + matcher.group(1).toLowerCase(),
                    "drawable", getContext().getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
