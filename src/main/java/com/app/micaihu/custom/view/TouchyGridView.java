/*
 * Grid that measures to its full content height and reports a release on empty space, outside any
 * cell, to an optional listener.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在列表条目里的图片网格：按内容撑开高度（不自己滚动），点在格子外的空白处时回调 OnNoItemClickListener
 */
public class TouchyGridView extends GridView {

	public interface OnNoItemClickListener {
		void onNoItemClick();
	}

	private OnNoItemClickListener onNoItemClickListener;

	public TouchyGridView(Context context) {
		super(context);
	}

	public TouchyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnNoItemClickListener(OnNoItemClickListener listener) {
		this.onNoItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size is limited to 30 bits because MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the up event is checked. Down and move still reach the GridView, and an up on a
		// cell falls through to normal item handling.
		if (onNoItemClickListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			onNoItemClickListener.onNoItemClick();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
