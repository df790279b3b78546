/*
 * Process-wide singleton that shows either a rank promotion dialog or an invite share panel, one
 * at a time. Both show methods inflate a layout, wire its buttons and pass it to showDialog, which
 * closes any dialog still held before creating a themed Dialog. A null or finishing activity is
 * ignored, and every button closes the dialog.
 */
package com.app.micaihu.custom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 军衔升级弹窗，以及邀请好友的分享面板（同一时间只显示一个）
 */
public class LevelUpDialog {

    /** 分享面板的渠道点击 */
    public interface ShareCallback {
        void wxInvite();

        void wxFriendsInvite();

        void qqInvite();
    }

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LevelUpDialog instance;
    /**
     * The only dialog this object manages; dismiss() clears it.
     */
    private Dialog dialog;

    private LevelUpDialog() {
    }

    public static LevelUpDialog getInstance() {
        if (instance == null) {
            synchronized (LevelUpDialog.class) {
                if (instance == null) {
                    instance = new LevelUpDialog();
                }
            }
        }
        return instance;
    }

    /**
     * 升级提示：从 prevRankName 晋升为 rankName
     */
    public void show(Activity activity, String prevRankName, String rankName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_level_up, null);
        TextView prevRankView = view.findViewById(R.id.tv_prev_rank);
        TextView rankView = view.findViewById(R.id.tv_rank);
        prevRankView.setText(prevRankName);
        rankView.setText(rankName);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showDialog(activity, view);
    }

    /**
     * 邀请好友分享面板
     */
    public void show(Activity activity, final ShareCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_invite_share, null);
        // One listener serves all four buttons. It closes the panel first, then routes by view id;
        // the cancel button matches no branch, so it only closes.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.tv_wx) {
                    callback.wxInvite();
                } else if (id == R.id.tv_wx_friends) {
                    callback.wxFriendsInvite();
                } else if (id == R.id.tv_qq) {
                    callback.qqInvite();
                }
            }
        };
        view.findViewById(R.id.tv_wx).setOnClickListener(listener);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(listener);
        view.findViewById(R.id.tv_qq).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        showDialog(activity, view);
    }

    private void showDialog(Activity activity, View content) {
        // Closes the previous dialog first, so two dialogs never stack.
        dismiss();
        dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setContentView(content);
        // A dialog closed by an outside touch stays referenced until the next showDialog, where
        // dismiss() finds it not showing and drops it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // Any exception from closing is printed and swallowed; the reference is cleared either
            // way.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }
}
