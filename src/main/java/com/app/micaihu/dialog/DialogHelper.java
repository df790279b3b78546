/*
 * Shows modal AlertDialogs on whichever activity ActivityUtils reports as top-most, so callers
 * pass no Context. The two permission methods show fixed messages and hand both OK and Cancel to
 * the caller's listeners. The message pair takes any text and positive label, and its Cancel only
 * dismisses. Every dialog is non-cancelable, so it closes only through a button.
 */
package com.app.micaihu.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.micaihu.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 一个简单的dialog工具类，可以根据需求修改
 */
public class DialogHelper {

    /**
     * With back and outside taps disabled, each exit goes through OK or Cancel, so one of the two
     * listeners sees every close.
     */
    public static void showPermissionDeniedDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        Activity context = ActivityUtils.getTopActivity();

        new AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public static void showPermissionRationaleDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        Activity context = ActivityUtils.getTopActivity();

        new AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.permission_rationale_message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setCancelable(false)
                .create()
                .show();
    }

    // 确定按钮使用系统默认的ok文字
    public static void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        // Resolves the system OK text to a String so this can reuse the overload that takes a
        // custom label.
        showMessageDialogWithButton(message, StringUtils.getString(android.R.string.ok), listener);
    }

    public static void showMessageDialogWithButton(String message, String okText, DialogInterface.OnClickListener listener) {

        Activity context = ActivityUtils.getTopActivity();

        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_title))
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .setNegativeButton(android.R.string.cancel, (di, i) -> di.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }
}
