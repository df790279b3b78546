/*
 * Shows or hides the soft keyboard for a view. Showing first makes the view focusable and focused,
 * because the input method attaches to the focused view. Hiding works through the window token of
 * the given view or, when none is given, of the activity's focused view.
 */
package com.app.utils.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils2 {

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request, which the system may decline, for example when a
            // hardware keyboard is attached.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起软键盘，view 为空时使用页面当前的焦点
     */
    public static void hideSoftInput(Activity activity, View view) {
        View target = view;
        if (target == null && activity != null) {
            target = activity.getCurrentFocus();
        }
        if (target == null) {
            // With no view and no focused view there is no window token to hide against.
            return;
        }
        InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
