/*
 * Row of five star images that lights the first n stars for a rating. Clicks are accepted only
 * after a rating listener is set; clicking the star tagged n lights n stars and reports n.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分控件：显示星级；可点击时点第 n 颗星即评 n 星
 */
public class RatingBarView extends LinearLayout implements View.OnClickListener {
    private static final int STAR_COUNT = 5;
    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            // The tag is the rating this star stands for, 1 to 5, and onClick reads it back.
            star.setTag(i + 1);
            star.setOnClickListener(this);
            // Must come after setOnClickListener, which makes the view clickable; this keeps the
            // stars read-only at the start.
            star.setClickable(false);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            stars[i] = star;
        }
        setStar(0);
    }

    /**
     * 设置星级 0-5，四舍五入到整颗星
     */
    public void setStar(float starCount) {
        // The value is clamped to 0..5, then rounded: 2.5 lights 3 stars, -1 lights none, and 7
        // lights all five.
        int lit = Math.round(Math.max(0, Math.min(STAR_COUNT, starCount)));
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < lit ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
        for (ImageView star : stars) {
            // Passing a null listener makes the stars read-only again.
            star.setClickable(listener != null);
        }
    }

    @Override
    public void onClick(View v) {
        int rating = (Integer) v.getTag();
        setStar(rating);
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(rating);
        }
    }
}
