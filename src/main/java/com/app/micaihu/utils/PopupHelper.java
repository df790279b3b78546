/*
 * Builds a PopupWindow from options gathered by the nested PopupBuilder, then shows it at an
 * anchor view or a screen location. The builder writes straight into a private PopupHelper, and
 * build() creates the window from those options and returns the same helper, whose show methods do
 * nothing until a window exists. A size of 0 in either dimension means wrap content; the measured
 * size is then stored and returned by getWidth and getHeight.
 */
package com.app.micaihu.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopupHelper {
	private Context context;
	private PopupWindow popupWindow;
	private View contentView;
	private boolean focusable = true;
	private boolean outsideTouchable = true;
	private int width;
	private int height;
	/**
	 * -1 marks layoutRes, animationStyle, inputMethodMode and softInputMode as unset; unset values
	 * are never applied to the window.
	 */
	private int layoutRes = -1;
	private int animationStyle = -1;
	private boolean clippingEnabled = true;
	private boolean ignoreCheekPress = false;
	private int inputMethodMode = -1;
	private int softInputMode = -1;
	private OnDismissListener dismissListener;
	private OnTouchListener touchListener;
	private boolean touchable = true;

	private PopupHelper(Context context) {
		this.context = context;
	}

	/**
	 * Clipping and touchable are always set; the cheek-press flag, input modes and listeners only
	 * when given.
	 */
	private void applyWindowConfig(PopupWindow popupWindow) {
		popupWindow.setClippingEnabled(clippingEnabled);
		if (ignoreCheekPress) {
			popupWindow.setIgnoreCheekPress();
		}
		if (inputMethodMode != -1) {
			popupWindow.setInputMethodMode(inputMethodMode);
		}
		if (softInputMode != -1) {
			popupWindow.setSoftInputMode(softInputMode);
		}
		if (dismissListener != null) {
			popupWindow.setOnDismissListener(dismissListener);
		}
		if (touchListener != null) {
			popupWindow.setTouchInterceptor(touchListener);
		}
		popupWindow.setTouchable(touchable);
	}

	private PopupWindow buildWindow() {
		// A view from setContentView wins; otherwise layoutRes is inflated, so one of the two must
		// be set before build.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		}
		// Example: setSize(300, 0) counts as unset and gives a wrap-content window.
		if (width == 0 || height == 0) {
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} else {
			popupWindow = new PopupWindow(contentView, width, height);
		}
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		applyWindowConfig(popupWindow);
		popupWindow.setFocusable(focusable);
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(outsideTouchable);
		// Measuring with unspecified constraints stores the content's natural size; a later
		// build() then uses these values as a fixed size.
		if (width == 0 || height == 0) {
			popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			width = popupWindow.getContentView().getMeasuredWidth();
			height = popupWindow.getContentView().getMeasuredHeight();
		}
		popupWindow.update();
		return popupWindow;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public int getHeight() {
		return height;
	}

	public View getContentView() {
		return contentView;
	}

	public int getWidth() {
		return width;
	}

	public PopupHelper showAsDropDown(View anchorView) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchorView);
		}
		return this;
	}

	public PopupHelper showAsDropDownWithOffset(View anchorView, int xoff, int yoff) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchorView, xoff, yoff);
		}
		return this;
	}

	/**
	 * The four-argument showAsDropDown exists from API 19, which the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public PopupHelper showAsDropDownWithGravity(View anchorView, int xoff, int yoff, int gravity) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchorView, xoff, yoff, gravity);
		}
		return this;
	}

	public PopupHelper showAtLocation(View parent, int gravity, int x, int y) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
		return this;
	}

	/**
	 * Each builder owns one PopupHelper; calling build() again replaces that helper's window.
	 */
	public static class PopupBuilder {

		private PopupHelper popup;

		public PopupBuilder(Context context) {
			this.popup = new PopupHelper(context);
		}

		/**
		 * Create a new PopupWindow with given properties.
		 */
		public PopupHelper build() {
			popup.buildWindow();
			return popup;
		}

		public PopupBuilder setAnimationStyle(int animationStyle) {
			popup.animationStyle = animationStyle;
			return this;
		}

		public PopupBuilder setClippingEnabled(boolean clippingEnabled) {
			popup.clippingEnabled = clippingEnabled;
			return this;
		}

		public PopupBuilder setFocusable(boolean focusable) {
			popup.focusable = focusable;
			return this;
		}

		public PopupBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
			popup.ignoreCheekPress = ignoreCheekPress;
			return this;
		}

		public PopupBuilder setInputMethodMode(int mode) {
			popup.inputMethodMode = mode;
			return this;
		}

		public PopupBuilder setOnDismissListener(OnDismissListener onDismissListener) {
			popup.dismissListener = onDismissListener;
			return this;
		}

		public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
			popup.outsideTouchable = outsideTouchable;
			return this;
		}

		public PopupBuilder setSoftInputMode(int softInputMode) {
			popup.softInputMode = softInputMode;
			return this;
		}

		public PopupBuilder setTouchListener(OnTouchListener touchListener) {
			popup.touchListener = touchListener;
			return this;
		}

		public PopupBuilder setTouchable(boolean touchable) {
			popup.touchable = touchable;
			return this;
		}

		/**
		 * Layout resource and content view exclude each other: setting one clears the other.
		 */
		public PopupBuilder setLayoutRes(int layoutRes) {
			popup.layoutRes = layoutRes;
			popup.contentView = null;
			return this;
		}

		public PopupBuilder setContentView(View contentView) {
			popup.contentView = contentView;
			popup.layoutRes = -1;
			return this;
		}

		public PopupBuilder setSize(int width, int height) {
			popup.width = width;
			popup.height = height;
			return this;
		}

	}

}
