/*
 * Draws a horizontal slider with evenly spaced tick stops, a round thumb, and the label for the
 * selected stop above the thumb. onSizeChanged fills the tick x-positions from the view width, and
 * onDraw and the touch handling depend on them. Labels must be set through setString before the
 * first draw, because onDraw indexes them by currentPosition. Dragging the thumb moves it freely
 * and picks the nearest stop. On release the thumb eases onto that stop and the listener receives
 * its index. The spacing and radius fields are static, so every instance shares the values written
 * by the constructors.
 */
package com.app.micaihu.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.app.micaihu.R;
import com.app.utils.common.ScreenUtils;

import lib.animation.core.TweenAnimator;

public class SlideSelectView extends View {

    private int count;

    private int currentPosition;

    private float textSize;

    private String[] labels;

    /**
     * Vertical gap in pixels between the thumb's top edge and the label baseline. Like the other
     * static sizes, the constructor overwrites it with a dp-converted value.
     */
    private static float textGap = 15f;

    private static float innerRadius = 22f;

    private static float outerRadius = 23f;

    private static float lineStrokeWidth = 2f;

    private TextPaint textPaint;
    private Paint linePaint;

    private float viewWidth;
    private float viewHeight;

    private float textWidth;

    private static float horizontalPadding = 33f;

    private float stepWidth;

    /**
     * X coordinate of each tick stop, one per count entry. The array stays null until the first
     * onSizeChanged.
     */
    private float[] positions;

    private float downX;

    /**
     * Thumb x at the moment of release, used as the fixed origin of the snap animation.
     */
    private float startThumbX;

    private float thumbX;

    /**
     * Set on ACTION_DOWN when the press lands on the thumb; MOVE and UP events are ignored unless
     * it is true.
     */
    private boolean touchingThumb;

    private OnSelectListener listener;

    private TweenAnimator animator;

    private Context context;

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Receives the index of the stop chosen when a drag on the thumb ends.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }


    public SlideSelectView(Context context) {
        this(context, null);
        // The chained constructor has already set these shared sizes. Writing the statics here
        // changes them for every instance.
        int gap = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),8);
        int inner = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),9.5f);
        int outer = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),10f);
        int pading = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),16f);
        textGap = gap;
        innerRadius = inner;
        outerRadius = outer;
        horizontalPadding = pading;
    }

    /**
     * @param context 上下文
     * @param attrs   属性
     */
    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        int gap = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),8);
        int inner = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),9.5f);
        int outer = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),10f);
        int pading = ScreenUtils.dpToPx(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),16f);
        textGap = gap;
        innerRadius = inner;
        outerRadius = outer;
        horizontalPadding = pading;
        // Attribute index 0 supplies count, with a default of 5. Index 1 is read as textSize, but
        // that value is replaced a few lines below by a fixed 10sp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideSelectView);
        count = typedArray.getInt(0, 5);
        textSize = typedArray.getInt(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        typedArray.recycle();
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setAntiAlias(true);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(textSize);
        // Starts at the middle stop. For example, 5 / 2 = 2 selects the third of five stops.
        currentPosition = count / 2;
    }

    /**
     * Reads the activity window's display size in pixels and returns it as {width, height}.
     */
    private static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Only the first label's width is measured, and onDraw uses it to centre every label. The
     * array is stored before the length check, so it stays assigned even when the exception is
     * thrown.
     */
    public void setString(String[] labels) {
        this.labels = labels;
        textWidth = textPaint.measureText(this.labels[0]);
        if (count != this.labels.length) {
            throw new IllegalArgumentException("the count of small circle must be equal to the text array length !");
        }
    }

    /**
     * No range check is done. Before layout positions is null, so thumbX is placed later in
     * onSizeChanged from this index.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        if (positions != null) {
            thumbX = positions[currentPosition];
        }
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineStrokeWidth);
        // Track line across the vertical centre, inset by horizontalPadding on both sides.
        canvas.drawLine(horizontalPadding, (viewHeight / 2), viewWidth - horizontalPadding, viewHeight / 2, linePaint);

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineStrokeWidth);
        for (int i = 0; i < count; i++) {
            // Each tick is a 12-pixel stroke rising from the track at its stop position.
            canvas.drawLine(positions[i], viewHeight / 2, positions[i], viewHeight / 2 - 12, linePaint);
        }

        //draw text
        canvas.drawText(labels[currentPosition], (positions[currentPosition] - (textWidth / 2)), viewHeight / 2 - innerRadius - textGap, textPaint);


        //draw thumb
        linePaint.setStyle(Paint.Style.FILL);
        // The white fill hides the track under the thumb, then a grey ring one pixel wider is
        // drawn around it.
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, viewHeight / 2, innerRadius, linePaint);
        //draw bound for thumb
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX, viewHeight / 2, outerRadius, linePaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast requires the view's context to be an Activity, otherwise a ClassCastException
        // is thrown. Without an exact width the view takes the screen width, capped by the AT_MOST
        // limit.
        int[] screenSize = getScreenSize((Activity) context);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, screenSize[0]);
            } else {
                width = screenSize[0];
            }
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                // The default height is six inner radii. For example, innerRadius 28 gives 168 px.
                height = Math.min(height, (int) (innerRadius * 6));
            } else {
                height = (int) (innerRadius * 6);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        positions = new float[count];
        // Needs count of at least 2, since the divisor is count - 1. For example, width 1080,
        // padding 48 and count 5 give (1080 - 96) / 4 = 246 per step.
        stepWidth = (viewWidth - horizontalPadding * 2) / (count - 1);
        for (int i = 0; i < count; i++) {
            positions[i] = i * stepWidth + horizontalPadding;
        }
        thumbX = positions[currentPosition];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The hit test compares only the horizontal distance, so a press anywhere in the
                // column within innerRadius of the thumb's centre counts.
                if (Math.abs(downX - thumbX) <= innerRadius) {
                    touchingThumb = true;
                } else {
                    touchingThumb = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchingThumb) {
                    // A move past either end of the track is ignored, leaving the thumb at its
                    // last in-range x.
                    if (event.getX() < horizontalPadding || event.getX() > viewWidth - horizontalPadding) {
                        return true;
                    }
                    thumbX = event.getX();
                    // Rounds to the nearest stop through half-step units. With padding 16 and step
                    // 100, x = 146 gives 130 / 50 + 1 = 3.6, which truncates to 3, and 3 / 2 = 1.
                    // The value x = 176 gives 4.2, which truncates to 4, and 4 / 2 = 2.
                    currentPosition = (int) ((event.getX() - horizontalPadding) / (stepWidth / 2) + 1) / 2;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchingThumb) {
                    // Signed offset of the release point from the chosen stop. With the example
                    // above, 130 - 1 * 100 = 30.
                    float distance = (event.getX() - horizontalPadding) - currentPosition * stepWidth;
                    // Releasing beyond the first or last stop notifies the listener without
                    // animating, and the thumb stays where it was dragged.
                    if (currentPosition == 0) {
                        if (distance < 0) {
                            //touch the first item, so no animation!!!
                            if (listener != null) {
                                listener.onSelect(currentPosition);
                            }
                            return true;
                        }
                    }
                    if (currentPosition == labels.length - 1) {
                        if (distance > 0) {
                            //touch the last item, so no animation!!!
                            if (listener != null) {
                                listener.onSelect(currentPosition);
                            }
                            return true;
                        }
                    }
                    // Each animation update draws the thumb at startThumbX minus the animated
                    // value. When that value equals distance and the release point matches the
                    // last drag point, the thumb lands on positions[currentPosition].
                    startThumbX = thumbX;
                    animator = TweenAnimator.ofFloat(distance);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new TweenAnimator.UpdateListener() {
                        @Override
                        public void onAnimationUpdate(TweenAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            thumbX = startThumbX - fraction;
                            invalidate();
                        }
                    });
                    animator.setDuration(100);
                    animator.start();
                    // The listener is notified as the 100 ms animation starts, not when it
                    // finishes.
                    if (listener != null) {
                        listener.onSelect(currentPosition);
                    }
                }
                break;
        }
        // Returning true for every event keeps the whole gesture, including MOVE and UP, coming to
        // this view.
        return true;
    }
}
