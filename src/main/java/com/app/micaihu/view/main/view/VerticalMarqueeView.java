/*
 * Shows a list of strings one at a time in two overlapping TextViews, sliding the current line out
 * and the next one in at a fixed interval. setDataSource puts item 0 in the first view. start2
 * posts a delayed message to a handler, which calls showNext and reposts itself while running is
 * true; stop clears the queue. showNext fills both views, moves currentIndex forward with
 * wrap-around, and starts two animators over the height recorded in onMeasure, in the direction
 * set by scrollOrientation.
 */
package com.app.micaihu.view.main.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.app.micaihu.R;
import com.blankj.utilcode.util.SizeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description: 垂直滚动轮播文本控件
 */
public class VerticalMarqueeView extends RelativeLayout {

    private static final int DEFAULT_SLEEP_TIME = 3000;
    private static final int DEFAULT_ANIM_DURATION = 1000;
    private int sleepTime = DEFAULT_SLEEP_TIME;
    private int animDuration = DEFAULT_ANIM_DURATION;
    /**
     * 0 scrolls upward, with the old text leaving to the top and the new text entering from below;
     * any other value reverses both moves.
     */
    private int scrollOrientation;
    private TextView firstText;
    private TextView secondText;
    private int textSize;
    private int textColor;
    private boolean autoStart;
    private Handler handler;
    private List<String> dataList;
    /**
     * After showNext, this is the index of the item placed in secondText; setDataSource resets it
     * to 0.
     */
    private int currentIndex;
    /**
     * Slide distance taken from the latest onMeasure; before the first measure pass it is 0, so a
     * swap would show no movement.
     */
    private int measuredHeight;
    /**
     * The handler checks this before each step, so a message delivered after stop neither advances
     * nor reschedules.
     */
    protected boolean running;

    public VerticalMarqueeView(Context context) {
        super(context);
        this.init(context);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init because initViews copies textColor and textSize into the
        // new TextViews; reading them afterwards would leave the views with the field defaults.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.VerticalMarqueeView);
        this.sleepTime = t.getInt(3, DEFAULT_SLEEP_TIME);
        this.animDuration = t.getInt(0, DEFAULT_ANIM_DURATION);
        this.scrollOrientation = t.getInt(1, 0);
        // Text size defaults to 16sp converted to pixels for this display.
        this.textSize = t.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, this.getResources().getDisplayMetrics()));
        this.textColor = t.getColor(4, -16777216);
        this.autoStart = t.getBoolean(2, true);
        t.recycle();
        this.init(context);
    }

    private void init(Context context) {
        this.initViews(context);
        // Both views get the same params: full width, wrapped height and vertically centered. They
        // sit at the same spot, and only translationY separates them.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        this.addView(this.firstText, params);
        this.addView(this.secondText, params);
        // The handler reaches this view only through a weak reference, so queued messages do not
        // keep it alive.
        this.handler = new SwitcherHandler(this);
    }

    private void initViews(Context context) {
        this.firstText = new TextView(context);
        this.firstText.setTextColor(this.textColor);
        this.firstText.setMinHeight(SizeUtils.dp2px(50.0F));
        this.firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSize);
        this.firstText.setGravity(Gravity.CENTER_VERTICAL);
        // Each line is capped at two lines with an end ellipsis and a 50dp minimum height.
        this.firstText.setMaxLines(2);
        this.secondText = new TextView(context);
        this.secondText.setMinHeight(SizeUtils.dp2px(50.0F));
        this.secondText.setGravity(Gravity.CENTER_VERTICAL);
        this.secondText.setTextColor(this.textColor);
        this.secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSize);
        secondText.setMaxLines(2);
        firstText.setEllipsize(TextUtils.TruncateAt.END);
        secondText.setEllipsize(TextUtils.TruncateAt.END);
    }


    private void showFirst() {
        // A null or empty list shows nothing, and a null first entry leaves the previous text in
        // place.
        if (this.dataList != null && this.dataList.size() != 0) {
            String text1 = this.dataList.get(0);
            if (text1 != null) {
                this.firstText.setText(text1);
            }
        }
    }

    private void showNext() {
        // Needs at least two items. With one item nothing changes, though the handler keeps
        // rescheduling while running.
        if (this.dataList != null && this.dataList.size() >= 2) {
            String firstData = this.dataList.get(this.currentIndex);
            if (firstData != null) {
                this.firstText.setText(firstData);
            }

            // Wrap-around example: with 3 items and currentIndex 2, firstText gets item 2, the
            // index becomes 0, and secondText gets item 0.
            if (this.currentIndex == this.dataList.size() - 1) {
                this.currentIndex = 0;
            } else {
                ++this.currentIndex;
            }

            String secondData = this.dataList.get(this.currentIndex);
            if (secondData != null) {
                this.secondText.setText(secondData);
            }

            // Both animators give an explicit start value, so each cycle first snaps firstText
            // back to 0 and secondText to the off-screen side. Because firstText now holds the
            // text secondText ended on, the jump is not visible.
            this.animateOut();
            this.animateIn();
        }
    }

    private void animateIn() {
        int fromY = this.measuredHeight;
        if (this.scrollOrientation != 0) {
            fromY = -fromY;
        }

        // Slides secondText from one full height away to 0; with height 100 and orientation 0 it
        // moves from +100 (below) to 0.
        ObjectAnimator.ofFloat(this.secondText, "translationY", new float[]{(float) fromY, 0.0F}).setDuration((long) this.animDuration).start();
    }

    private void animateOut() {
        int toY = this.measuredHeight;
        if (this.scrollOrientation == 0) {
            toY = -toY;
        }

        // Mirror of animateIn: firstText moves from 0 to -height for orientation 0 and to +height
        // otherwise.
        ObjectAnimator.ofFloat(this.firstText, "translationY", new float[]{0.0F, (float) toY}).setDuration((long) this.animDuration).start();
    }

    public boolean getIsRun() {
        return this.running;
    }

    public int getmCurrentItemIndex() {
        return this.currentIndex;
    }

    /**
     * Pending messages are cleared before posting, so repeated calls do not start parallel loops;
     * the first switch comes one sleepTime after the call.
     */
    public void start2() {
        if (this.handler != null) {
            this.running = true;
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessageDelayed(0, (long) this.sleepTime);
        }
    }

    public void stop() {
        if (this.handler != null) {
            this.running = false;
            // Drops pending switches, while animations that have already started run to their end.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredHeight = this.getMeasuredHeight();
    }

    /**
     * Takes effect on the next switch, because the animators read the field each time; the same
     * holds for setSleepTime and the handler.
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Restarts from item 0 but neither starts nor stops the switching loop.
     */
    public void setDataSource(List<String> dataSource) {
        this.dataList = dataSource;
        this.currentIndex = 0;
        this.showFirst();
    }

    public void setScrollOrientation(@IntRange(from = 0L,to = 1L) int scrollOrientation) {
        this.scrollOrientation = scrollOrientation;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    private static class SwitcherHandler extends Handler {
        /**
         * When the view is collected, get() returns null and the loop ends because nothing is
         * reposted.
         */
        private WeakReference<VerticalMarqueeView> viewRef;

        SwitcherHandler(VerticalMarqueeView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                VerticalMarqueeView tickerView = this.viewRef.get();
                if (tickerView != null && viewRef.get().running) {
                    tickerView.showNext();
                    // Reposts itself with the view's current sleepTime, forming the loop that
                    // start2 begins and stop ends.
                    this.sendEmptyMessageDelayed(0, (long) this.viewRef.get().sleepTime);
                }
            }

        }
    }

}
