/*
 * Draws a horizontal level bar on its own canvas: a start circle, a line filled up to a
 * percentage, a dimmed end circle, a small marker at the progress point, and optional labels under
 * both circles. All sizes come from the screen width, which is read into static fields at
 * construction. The positions are recomputed from the current layout on every onDraw. setPersent
 * and setTexts only store values and call invalidate, so the next draw picks them up.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.utils.common.AppContext;
import com.app.utils.common.ScreenUtils;

public class RankLevelView extends RelativeLayout {

    private Context context;
    private float percent = 1.0f;
    private Paint linePaint;
    private Paint solidPaint;
    /**
     * Static, so every instance shares the values and each new construction refreshes them.
     */
    private static int screenWidth;
    private static int screenHeight;
    private float radius;
    private float centerY;
    private float startCircleX;
    private float endCircleX;
    private float progressX;
    private Paint whitePaint;
    private Paint borderPaint;
    private float viewLeft;
    private float viewTop;
    private float viewRight;
    private float viewBottom;
    private float lineStartX;
    private float endMarginX;
    private Paint dimPaint;
    private String leftText = "";
    private Paint textPaint;
    private float textY;
    private String rightText = "";
    private int level;
    private boolean showLevel = true;

    public RankLevelView(Context context) {
        this(context, null);
    }

    public RankLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void updateLayoutMetrics() {
        viewLeft = getLeft();
        viewTop = getTop();
        viewRight = getRight();
        viewBottom = getBottom();
        // Integer division: a 1080 px wide screen gives a radius of 45, and 1000 px gives 41
        // because 41.67 is truncated.
        radius = screenWidth / 24;
        // Half the view's height, measured in the view's own canvas coordinates.
        centerY = (viewBottom - viewTop) / 2;
        float gap = (screenWidth / 12);
        // The label baseline sits two radii plus 3 px below the centre, under the circles.
        textY = centerY + radius * 2 + 3;
        startCircleX = radius * 2;
        lineStartX = radius * 4;
        endCircleX = radius * 20;
        endMarginX = radius * 22;
        // With radius 45: the start circle is centred at x 135, the line runs from 180 to 900, and
        // the end circle is centred at 945. A percent of 0.5 puts the marker at (900 - 180) * 0.5
        // + 180 = 540. The percent is not clamped, so values outside 0 to 1 place the marker past
        // the ends of the line.
        progressX = (endCircleX - lineStartX) * percent + lineStartX;
    }

    /**
     * Fills are drawn first, then the borders, so the strokes sit on top; the marker comes last so
     * it covers the line.
     */
    private void drawLevelIcons(Canvas canvas) {
        canvas.drawCircle(startCircleX + radius, centerY, radius, whitePaint);
        canvas.drawLine(lineStartX, centerY, progressX, centerY, solidPaint);
        canvas.drawLine(progressX, centerY, endCircleX, centerY, linePaint);
        canvas.drawCircle(endCircleX + radius, centerY, radius, dimPaint);
        canvas.drawCircle(startCircleX + radius, centerY, radius + 1, borderPaint);
        canvas.drawCircle(endCircleX + radius, centerY, radius + 1, borderPaint);
        canvas.drawCircle(progressX, centerY, radius / 4, whitePaint);
        canvas.drawCircle(progressX, centerY, radius / 4, borderPaint);
        if (!TextUtils.isEmpty(leftText)) {
            canvas.drawText(leftText, startCircleX + radius, textY, textPaint);
        }
        if (!TextUtils.isEmpty(rightText)) {
            canvas.drawText(rightText, endCircleX + radius, textY, textPaint);
        }
    }

    private void initPaints(Context context) {
        this.context = context;
        // A ViewGroup skips onDraw by default, so without this call nothing here would be drawn.
        this.setWillNotDraw(false);
        getScreenSize();
        int lineWidth = ScreenUtils.dpToPx(AppApplication.getInstance(), 5);
        int borderWidth = ScreenUtils.dpToPx(AppApplication.getInstance(), 1);
        solidPaint = new Paint();
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        solidPaint.setColor(Color.WHITE);
        // The fill and rest-of-line paints share a 5 dp stroke, so both parts of the bar have the
        // same thickness.
        solidPaint.setStrokeWidth(lineWidth);
        solidPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(this.context.getResources().getColor(R.color.trans_white_0));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        dimPaint = new Paint();
        dimPaint.setAntiAlias(true);
        dimPaint.setDither(true);
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(this.context.getResources().getColor(R.color.trans_white_8));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(this.context.getResources().getColor(R.color.common_bg_color_1));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(this.context.getResources().getColor(R.color.common_font_color_11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(this.context.getResources().getDimension(R.dimen.common_font_size13));

    }

    private static void getScreenSize() {
        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's metrics through the app-wide context, not the view's own
        // context.
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public void setTexts(String currentText, String nextText) {
        this.leftText = currentText;
        this.rightText = nextText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateLayoutMetrics();
        if (showLevel) {
            drawLevelIcons(canvas);
        }
    }

    /**
     * Expects a fraction between 0 and 1; the default of 1.0 draws a full bar.
     */
    public void setPersent(float persent) {
        this.percent = persent;
        invalidate();
    }
}
