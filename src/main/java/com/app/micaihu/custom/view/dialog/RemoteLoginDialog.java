/*
 * Shows a prompt built from dialog_remotelogin with two buttons, which a touch outside the window
 * does not close. The constructors inflate and wire the view at once. show() sizes the window and
 * opens it only while the host activity is alive. Either button dismisses the dialog first.
 * Negative then posts true on the "taskSuccess" event channel, and positive starts quick login
 * with the host activity.
 */
package com.app.micaihu.custom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.utils.common.ScreenUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 远程登陆 Dialog
 */
public class RemoteLoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity; the dismiss, show and login calls check it for null or finishing before use.
     */
    private Activity activity;

    public RemoteLoginDialog(Activity context) {
        super(context, R.style.CustomDialogStyle);
        this.activity = context;
        initView();
    }

    public RemoteLoginDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_remotelogin, null);
        TextView cancelTv = view.findViewById(R.id.btn_negative);
        TextView okTv = view.findViewById(R.id.btn_positive);


        if (null != cancelTv) {
            cancelTv.setOnClickListener(this);
        }
        if (null != okTv) {
            okTv.setOnClickListener(this);
        }

        // The window feature must be requested before setContentView below, because Android
        // rejects feature requests once content is set.
        this.requestWindowFeature(10);
        setCanceledOnTouchOutside(false);

        setContentView(view);

    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        int id = v.getId();
        switch (id) {
            case R.id.btn_negative:
                dismissIfAlive();
                LiveEventBus.get("taskSuccess").post(true);
                break;
            case R.id.btn_positive:
                dismissIfAlive();
                if (null != activity) {
                    UserInfoManager.getInstance().startQuickLogin(activity);
                }
                break;
        }
    }

    /**
     * 关闭当前对话框
     */
    private void dismissIfAlive() {
        if (null != activity && !activity.isFinishing()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Returns silently when the activity is gone or finishing, or when the dialog is already
        // visible, so repeated calls do not show it twice.
        if (null == activity || activity.isFinishing() || this.isShowing()) return;
        try {
            WindowManager.LayoutParams l = this.getWindow().getAttributes();
            // Sizes are given in dp and converted per device, so the box is 300 by 135 dp at any
            // density; any exception thrown while showing is swallowed.
            l.width = ScreenUtils.dpToPx(activity, 300.0F);
            l.height = ScreenUtils.dpToPx(activity, 135.0F);
            this.getWindow().setAttributes(l);
            super.show();
        } catch (Exception e) {
        }
    }
}
