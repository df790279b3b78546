/*
 * A text view that always lays its text out left-aligned and, when drawing, shifts the canvas
 * right so the left drawable plus the text sit centred in the padded width. setGravity keeps only
 * the vertical part of any requested gravity and forces LEFT, so this shift in onDraw is the only
 * horizontal centring.
 */
package com.app.utils.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 左侧图标和文字作为一个整体在控件中水平居中的 TextView（文字按左对齐排版，绘制时整体平移到中间）
 */
public class DrawableLeftTextCenterTextView extends AppCompatTextView {

	public DrawableLeftTextCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableLeftTextCenterTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public DrawableLeftTextCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Passes the inflated gravity through the override, so left alignment holds from
		// construction on.
		setGravity(getGravity());
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity((gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float contentWidth = getPaint().measureText(getText().toString());
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			contentWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		// With a 300 px wide view, 20 px padding on each side and 160 px of content, offset is
		// (300 - 40 - 160) / 2 = 50.
		float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
		// When the content is as wide as the free space or wider, it is drawn without any shift.
		if (offset > 0) {
			canvas.save();
			canvas.translate(offset, 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
