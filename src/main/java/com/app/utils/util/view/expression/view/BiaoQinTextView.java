/*
 * Turns expression codes inside text into image spans and shows the result; toPicText does the
 * conversion and is shared with BiaoQinEditView. setPicText shows one string, while setSpanText
 * joins several pieces, converts each through toPicText, and gives each its own colour. When a
 * listener is given, setSpanText also makes each piece clickable, reporting the piece's index
 * together with the whole tags list.
 */
package com.app.utils.util.view.expression.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.utils.util.view.text.span.listener.CommentItemListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示带表情的文字：文字中的表情码 [name] 显示为名为 expression_name 的图片，
 * 没有对应图片的表情码原样显示。
 */
public class BiaoQinTextView extends TextView {

    /** 表情码：方括号里的字母、数字、下划线 */
    private static final Pattern EXPRESSION = Pattern.compile("\\[([A-Za-z0-9_]{1,20})\\]");
    /**
     * Joined to the lower-cased code name to look up a drawable, so [Smile] looks for a drawable
     * named expression_smile.
     */
    private static final String DRAWABLE_PREFIX = "expression_";

    public BiaoQinTextView(Context context) {
        super(context);
    }

    public BiaoQinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiaoQinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示文字，表情码替换为表情图
     */
    public void setPicText(CharSequence text) {
        setText(toPicText(this, text));
    }

    /**
     * 分段显示文字：每段一个颜色，点击某段时回调该段序号和全部段的附带对象
     *
     * @param texts  各段文字（可含表情码）
     * @param colors 各段颜色
     * @param tags   各段附带的对象
     */
    public void setSpanText(ArrayList<String> texts, ArrayList<Integer> colors, final ArrayList<Object> tags,
                            final CommentItemListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                String text = texts.get(i);
                // A null piece is skipped but i still advances, so colours, click positions and
                // tags stay matched to the original indexes.
                if (text == null) {
                    continue;
                }
                // start and end bound this piece inside the joined text, so its colour and click
                // spans cover only it.
                int start = builder.length();
                builder.append(toPicText(this, text));
                int end = builder.length();
                // A missing or null colour leaves the piece in the view's default text colour.
                if (colors != null && i < colors.size() && colors.get(i) != null) {
                    builder.setSpan(new ForegroundColorSpan(colors.get(i)), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (listener != null) {
                    // A final copy of i, so each click reports its own piece; tags is passed
                    // whole, not the entry at position.
                    final int position = i;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.onSpanClick(position, tags);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Removes the underline that ClickableSpan draws by default.
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (listener != null) {
            // ClickableSpan only receives touches through LinkMovementMethod; the transparent
            // highlight hides the pressed-state background.
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(Color.TRANSPARENT);
        }
        setText(builder);
    }

    /**
     * 表情码替换为表情图（图的大小按 view 的字号），输入框 BiaoQinEditView 也用它
     */
    static CharSequence toPicText(TextView view, CharSequence text) {
        if (text == null || text.length() == 0) {
            // Null or empty input gives an empty string, never null.
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = EXPRESSION.matcher(text);
        // Images are 1.2 times the text size, rounded: with 40 px text they are 48 px square.
        int size = Math.round(view.getTextSize() * 1.2f);
        // A match is a bracketed name of 1 to 20 letters, digits or underscores; longer names
        // never match and stay as text.
        while (matcher.find()) {
            int resId = view.getResources().getIdentifier(DRAWABLE_PREFIX + matcher.group(1).toLowerCase(),
                    "drawable", view.getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and the code then stays as
            // plain text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // The span only replaces how the matched characters are drawn, so the text itself
            // still holds [name].
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
