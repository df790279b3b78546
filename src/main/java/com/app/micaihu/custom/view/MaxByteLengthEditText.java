/*
 * Text field whose InputFilter caps its content at a byte budget, counting each UTF-16 char below
 * 0x80 as 1 and every other char as 2. The filter works out the budget left after the pending
 * replacement and cuts incoming text at the first char that would exceed it.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 按字节数限制输入长度的输入框：ASCII 字符计 1 个字节，其他字符（如汉字）计 2 个字节
 */
public class MaxByteLengthEditText extends EditText {
    private int maxByteLength = Integer.MAX_VALUE;

    public MaxByteLengthEditText(Context context) {
        super(context);
        init();
    }

    public MaxByteLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Replaces any filters set earlier, including a maximum length from XML attributes.
        setFilters(new InputFilter[]{new ByteLengthFilter()});
    }

    /**
     * Applies only to later edits; text already in the field is not trimmed.
     */
    public void setMaxByteLength(int maxByteLength) {
        this.maxByteLength = maxByteLength;
    }

    /**
     * 当前内容的字节数
     */
    public int getCurrentByteLen() {
        return byteLength(getText());
    }

    protected static int byteLength(CharSequence text) {
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            len += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    /**
     * 超出字节上限的部分不再输入
     */
    private class ByteLengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Bytes left equal the limit minus the current bytes outside the replaced range. With
            // limit 10, field "abcd" plus one Chinese char (6 bytes) and nothing selected, keep is
            // 4. Pasting two Chinese chars then "a" counts 2, 4, 5, so only the two Chinese chars
            // are kept.
            int keep = maxByteLength - (byteLength(dest) - byteLength(dest.subSequence(dstart, dend)));
            if (keep <= 0) {
                return "";
            }
            int used = 0;
            for (int i = start; i < end; i++) {
                used += source.charAt(i) < 0x80 ? 1 : 2;
                if (used > keep) {
                    return source.subSequence(start, i);
                }
            }
            // Returning null tells the framework to accept the source unchanged.
            return null;
        }
    }
}
