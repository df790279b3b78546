/*
 * Byte-limited field that also strips symbol characters. It appends a second filter after the
 * inherited byte filter, and the framework runs filters in array order. The byte check therefore
 * sees the raw input, and this filter then removes any char of type SURROGATE or OTHER_SYMBOL.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * 按字节数限制输入长度、且不接受表情符号的输入框
 */
public class MaxByteLengthEditTextWithoutEmoji extends MaxByteLengthEditText {

    public MaxByteLengthEditTextWithoutEmoji(Context context) {
        super(context);
        addEmojiFilter();
    }

    public MaxByteLengthEditTextWithoutEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        // Copying the current array keeps the byte filter set by the parent constructor;
        // setFilters alone would replace it.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean removed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Both halves of a surrogate pair are dropped, so every character outside the
                    // BMP is removed.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        removed = true;
                    } else {
                        kept.append(c);
                    }
                }
                // Returns null to keep the input as typed. A String, which carries no spans, is
                // returned only when something was dropped.
                return removed ? kept.toString() : null;
            }
        };
        setFilters(filters);
    }
}
