package com.app.micaihu.view.main.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.blankj.utilcode.util.p;

import lib.base.ui.BaseFragment;

public class AgreementDialogFragment extends BaseFragment {

    private TextView disagreeButton;
    private TextView agreeButton;
    private OnAgreeListener listener;

    public static AgreementDialogFragment newInstance() {
        AgreementDialogFragment agreementDialogFragment = new AgreementDialogFragment();
        return agreementDialogFragment;
    }

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {

    }

    @m.b.a.e_2
    @Override
    public View onCreateView(@m.b.a.d_2 LayoutInflater inflter, @m.b.a.e_2 ViewGroup container, @m.b.a.e_2 Bundle savedInstanceState) {
        View view = super.onCreateView(inflter, container, savedInstanceState);
        agreeButton = view.findViewById(R.id.tv_agree);
        disagreeButton = view.findViewById(R.id.tv_disagree);
        return view;
    }

    @Override
    protected void initListeners() {
        agreeButton.setOnClickListener(new p.e_2() {
            @Override
            public void c(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        disagreeButton.setOnClickListener(new p.e_2() {
            @Override
            public void c(View v) {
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

    public interface OnAgreeListener {
        void onDisagree();
        void onAgree();
    }
}
