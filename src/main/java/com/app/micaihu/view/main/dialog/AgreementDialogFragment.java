/*
 * Shows the agreement dialog layout with an agree and a disagree button, and passes each debounced
 * click to the OnAgreeListener set through setListener. onCreateView takes the view inflated by
 * the base class and looks up both buttons, so initListeners works only after onCreateView has
 * run. With no listener set, clicks do nothing.
 */
package com.app.micaihu.view.main.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.blankj.utilcode.util.ClickUtils;

import lib.mvp.BaseFragment;

public class AgreementDialogFragment extends BaseFragment {

    private TextView disagreeButton;
    private TextView agreeButton;
    private OnAgreeListener listener;

    public static AgreementDialogFragment newInstance() {
        return new AgreementDialogFragment();
    }

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {

    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@org.jetbrains.annotations.NotNull LayoutInflater inflter, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflter, container, savedInstanceState);
        // The buttons come from the view the base class inflated from getLayoutRes, so both ids
        // must exist in that layout or these fields stay null.
        agreeButton = view.findViewById(R.id.tv_agree);
        disagreeButton = view.findViewById(R.id.tv_disagree);
        return view;
    }

    @Override
    protected void initListeners() {
        // The debouncing listener drops repeat taps inside its time window, so a fast double tap
        // calls onAgree once.
        agreeButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        disagreeButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_again_agree;
    }

    /**
     * Callback for the two choices; each button calls only its own method.
     */
    public interface OnAgreeListener {
        void onDisagree();
        void onAgree();
    }
}
