/*
 * Invites a guest to log in. The title is filled from the mission JSON cached in SPUtils, and the
 * login button starts UserInfoManager's quick login from the host activity. Every dismissal stores
 * today's date under isShowNoLoginDialogData. It then asks DownloadAgainUtils to check downloads
 * with this dialog's parent fragment manager, so a download prompt can follow this dialog.
 */
package com.app.micaihu.view.main.dialog

import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.config.AppControl
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.image.DownloadAgainUtils
import com.app.utils.common.DateUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import lib.mvp.dialog.BaseFragmentDialog

/**
 * 未登录用户的登录奖励弹窗：介绍登录奖励，引导登录，每天只弹一次
 */
class GuestRewardDialog : BaseFragmentDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_guest_reward
    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.tvLogin)?.setOnClickListener {
            dismiss()
            // activity is null once the fragment is detached; login starts only while a host
            // exists.
            val host = activity
            if (host != null) {
                UserInfoManager.getInstance().startQuickLogin(host)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

    override fun fillViews() {
        val missionString = SPUtils.getInstance().getString(PreferenceKeys.mission)
        // Without a cached mission, the title keeps whatever the layout defines.
        if (missionString.isNullOrEmpty()) {
            return
        }
        // A string that Gson turns into null also leaves the layout text. Otherwise the reward
        // reads, for example, "登录即得10金币5积分" for login_gold 10 and login_score 5.
        val mission = GsonUtils.fromJson(missionString, AppControl.Mission::class.java) ?: return
        requireView().findViewById<TextView>(R.id.tvTaskTitle)?.text =
            "登录即得" + mission.login_gold + "金币" + mission.login_score + "积分"
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Login, close and back all pass through here, so the date is recorded whether or not the
        // user logs in.
        SPUtils.getInstance().put(
            PreferenceKeys.isShowNoLoginDialogData,
            DateUtils.getCurrentDate(DateUtils.DATE_PATTERN)
        )
        // This runs before super.onDismiss while parentFragmentManager is still reachable from
        // this fragment.
        DownloadAgainUtils.checkDownloadsAndPrompt(parentFragmentManager)
        super.onDismiss(dialog)
    }
}
