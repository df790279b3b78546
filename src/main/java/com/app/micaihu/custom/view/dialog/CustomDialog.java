/*
 * Dialog with its own dismiss callback that runs after the platform dismiss, leaving
 * setOnDismissListener free for other uses.
 */
package com.app.micaihu.custom.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 带主题的对话框，关闭时另外通知 {@link DismissListener}（不占用 setOnDismissListener）
 */
public class CustomDialog extends Dialog {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // The callback fires on every dismiss() call, even when the dialog was not showing.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
