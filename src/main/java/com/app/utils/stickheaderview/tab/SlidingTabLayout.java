/*
 * Builds one equal-width TextView tab per page of a ViewPager's adapter inside a horizontal strip,
 * and keeps tab colours, strip scroll and underline in step with the pager. A tab click only moves
 * the pager; the pager's callbacks then select the tab, move the underline and forward each event
 * to an optional outside listener. The strip draws the underline itself, sliding it between the
 * current and next tab by the pager's scroll offset.
 */
package com.app.utils.stickheaderview.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 可横向滑动的页签栏：页签取自 ViewPager 的页面标题，点击页签切换页面，下划线跟随页面滑动
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * The selected colour is also the underline colour, read once when the strip is built.
	 */
	private int selectedColor = Color.parseColor("#E55D5D");
	private int normalColor = Color.parseColor("#666666");

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport lets the weighted tabs stretch to the full width when they fit.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 其他页面切换监听，与页签栏自己的监听同时生效 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Old tabs are dropped first, so a null pager or one without an adapter leaves an empty
		// strip.
		tabStrip.removeAllViews();
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(new InternalPageListener());
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int padding = dp(12);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null page title becomes an empty tab text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only moves the pager; highlighting follows from the pager's onPageSelected
					// callback.
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Marks the pager's current page right away, without waiting for a page change.
		setTabSelected(viewPager.getCurrentItem());
	}

	/** 标出选中的页签 */
	public void setTabSelected(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View tab = tabStrip.getChildAt(i);
			tab.setSelected(i == position);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == position ? selectedColor : normalColor);
			}
		}
		// Snaps the underline onto the chosen tab with zero offset.
		tabStrip.onScrolled(position, 0f);
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Centres the tab: a tab at left 300 and width 100 in a 400-wide view at offset 0 gives
		// 300 - 150 = 150; results below 0 are clamped so the first tabs stay left-aligned.
		int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, target), 0);
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	private class InternalPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Underline and strip scroll follow each scroll frame before the outside listener
			// hears of it.
			tabStrip.onScrolled(position, positionOffset);
			scrollToTab(position, positionOffset);
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setTabSelected(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** 页签容器，绘制选中页签下的指示线 */
	private class TabStrip extends LinearLayout {
		private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Page index and fraction of the way to the next page, as last passed to onScrolled.
		 */
		private int position;
		private float offset;

		TabStrip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			// A LinearLayout skips onDraw by default; without this the underline is never drawn.
			setWillNotDraw(false);
			indicatorPaint.setColor(selectedColor);
		}

		void onScrolled(int position, float offset) {
			this.position = position;
			this.offset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(position);
			if (tab == null) {
				return;
			}
			float left = tab.getLeft();
			float right = tab.getRight();
			View next = getChildAt(position + 1);
			// Both edges slide toward the next tab: tabs spanning 0–200 and 200–400 at offset 0.5
			// give edges 100 and 300.
			if (offset > 0 && next != null) {
				left += offset * (next.getLeft() - left);
				right += offset * (next.getRight() - right);
			}
			// A quarter of the width is trimmed from each side, so the 2 dp line covers the middle
			// half; the example above draws from 150 to 250.
			float inset = (right - left) / 4f;
			canvas.drawRect(left + inset, getHeight() - dp(2), right - inset, getHeight(), indicatorPaint);
		}
	}
}
