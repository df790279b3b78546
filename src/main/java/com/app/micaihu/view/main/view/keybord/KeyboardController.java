/*
 * Keeps the soft keyboard and an emoji panel from showing at the same time on an input page. bind
 * must be called first: it finds the panel under rootView and registers a global layout listener
 * that hides the panel when the keyboard goes from hidden to shown. showEmoji and hideAll set both
 * sides directly and reset keyboardShowing. canExit lets the back key close whatever is showing
 * before allowing exit.
 */
package com.app.micaihu.view.main.view.keybord;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.app.micaihu.R;
import com.blankj.utilcode.util.KeyboardUtils;

/**
 * 输入页面的软键盘与表情面板切换：两者同时只显示一个
 */
public class KeyboardController {
    private final View rootView;
    private final Activity activity;
    private View emojiPanel;
    /**
     * Last keyboard state seen by the layout listener or set by showEmoji and hideAll, used to
     * detect the hidden-to-shown edge.
     */
    private boolean keyboardShowing;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardController(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    /**
     * 找到表情面板，并监听软键盘的弹出：弹出时收起表情面板
     */
    public void bind() {
        emojiPanel = rootView.findViewById(R.id.biaoqingview);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean showing = KeyboardUtils.isSoftInputVisible(activity);
                // Only the hidden-to-shown edge hides the panel; later layout passes with the
                // keyboard still open do nothing further.
                if (showing && !keyboardShowing && emojiPanel != null) {
                    emojiPanel.setVisibility(View.GONE);
                }
                keyboardShowing = showing;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** 软键盘或表情面板正在显示 */
    public boolean isPanelShowing() {
        return keyboardShowing || isEmojiShowing();
    }

    public boolean isEmojiShowing() {
        return emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE;
    }

    /** 收起软键盘，显示表情面板 */
    public void showEmoji() {
        KeyboardUtils.hideSoftInput(activity);
        // Set directly instead of waiting for the layout listener, so isPanelShowing reflects the
        // new state at once.
        keyboardShowing = false;
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.VISIBLE);
        }
    }

    /** 收起软键盘与表情面板 */
    public void hideAll() {
        KeyboardUtils.hideSoftInput(activity);
        keyboardShowing = false;
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 返回键：有面板显示时先收起面板，不退出页面
     */
    public boolean canExit() {
        if (isPanelShowing()) {
            hideAll();
            return false;
        }
        // The listener is removed only on the exit path; when a panel was open, the method has
        // already returned false and the listener stays registered.
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        return true;
    }
}
