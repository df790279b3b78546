/*
 * Shows a confirmation alert: showDialog stores the message and positive-button listener on the
 * fragment, then show builds the dialog from them in onCreateDialog.
 */
package com.app.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * <p>确认对话框<p>
 */
public class ButtonDialogFragment extends DialogFragment {
    /**
     * Set only by showDialog and not saved to a Bundle, so both stay null if the dialog is shown
     * another way.
     */
    private String message;
    private DialogInterface.OnClickListener clickListener;

    public static ButtonDialogFragment newInstance() {
        return new ButtonDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", this.clickListener);

        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    public void showDialog(String message, FragmentManager fm, DialogInterface.OnClickListener listener) {
        this.message = message;
        this.clickListener = listener;
        // Retaining the instance across configuration changes keeps the unsaved message and
        // listener when the dialog is recreated.
        setRetainInstance(true);
        show(fm, "ButtonDialogFragment");
    }
}
