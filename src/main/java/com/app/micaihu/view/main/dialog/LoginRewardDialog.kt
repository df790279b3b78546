/*
 * Shows the daily login reward dialog and, when it closes, decides which prompt comes next. Its
 * texts come from the logged-in user's rank and from a mission config stored as JSON in
 * SharedPreferences. The OK button opens UserTaskActivity, and the close icon only dismisses.
 * onDismiss stores today's date under isShowLoginDialogData, then either shows a WelcomeDialog or
 * runs the download check. These dialogs are chained through the same parentFragmentManager, one
 * shown as the previous one closes.
 */
package com.app.micaihu.view.main.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.config.AppControl
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.image.DownloadAgainUtils
import com.app.micaihu.utils.ImageLoader
import com.app.micaihu.view.user.usertask.UserTaskActivity
import com.app.utils.common.DateUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import lib.mvp.dialog.BaseFragmentDialog

class LoginRewardDialog : BaseFragmentDialog() {



    @SuppressLint("SetTextI18n")
    override fun fillViews() {

        ImageLoader.loadNoDiskCache(
            R.mipmap.main_login_huniu,
            requireView().findViewById<ImageView>(R.id.ivHuniu)
        )

        val uManager = UserInfoManager.getInstance()
        val infor = uManager.userInfo
        // With no user info or no task, the rank text keeps its layout default.
        if (infor != null) {

            val task = infor.task
            if (task != null) {

                val textView = requireView().findViewById<TextView>(R.id.tvRankName)

                textView.text = "报告" + task.rankName
            }
        }


        var missionString = SPUtils.getInstance().getString(PreferenceKeys.mission)
        if (missionString != null) {
            // The stored JSON is parsed into AppControl.Mission. If parsing yields null, all three
            // task texts keep their layout defaults.
            val mission =
                com.blankj.utilcode.util.GsonUtils.fromJson(missionString, AppControl.Mission::class.java)
            if (mission != null) {

                val textView = requireView().findViewById<TextView>(R.id.tvTaskTitle)

                // For example, login_gold 10 and login_score 5 produce " 10金币5积分", with a leading
                // space.
                textView.text = " " + mission.login_gold + "金币" + mission.login_score + "积分"
                val tvTaskComment = requireView().findViewById<TextView>(R.id.tvTaskComment)
                tvTaskComment.text =
                    "评论文章金币＋" + mission.comment_gold + " 军功＋" + mission.comment_currency
                val tvTaskShare = requireView().findViewById<TextView>(R.id.tvTaskShare)
                tvTaskShare.text =
                    "分享文章金币＋" + mission.share_gold + " 军功＋" + mission.share_currency

            }
        }


    }


    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.mian_login_dialog
    }

    override fun initListeners() {
        // Uses the nullable view with checks, unlike fillViews, so a missing view or id just
        // leaves that button without a handler.
        val tvOk = view?.findViewById<TextView>(R.id.tvOk)
        if (tvOk != null) {
            tvOk.setOnClickListener {
                dismiss()
                val mIntent =
                    Intent(context, UserTaskActivity::class.java)
                startActivity(mIntent)
            }
        }
        val ivClose = view?.findViewById<ImageView>(R.id.ivClose)
        if (ivClose != null) {
            ivClose.setOnClickListener {
                dismiss()
            }
        }
    }

    //Fragment将要消失的时候会回调此方法
    override fun onDismiss(dialog: DialogInterface) {

        // The date is written on every dismissal, whichever button or cancel path closed the
        // dialog.
        SPUtils.getInstance()
            .put(
                PreferenceKeys.isShowLoginDialogData,
                DateUtils.getCurrentDate(DateUtils.DATE_PATTERN)
            )

        //检查今天是否已经显示过弹窗
        if (DateUtils.getCurrentDate(DateUtils.DATE_PATTERN) == SPUtils.getInstance()
                .getString(PreferenceKeys.isShowPopupDialogData)
        ) {
            DownloadAgainUtils.checkDownloadsAndPrompt(parentFragmentManager)
            // Calls super and returns early, so each path reaches super.onDismiss exactly once.
            super.onDismiss(dialog)
            return
        } else {
            //是否需要展示弹窗
            val popupImg = SPUtils.getInstance()
                .getString(PreferenceKeys.popupImg, "")
            val popupStatus = SPUtils.getInstance()
                .getString(PreferenceKeys.popupStatus, "")
            // Both conditions are required. For example, a non-empty image with status "0" goes to
            // the download check instead of the popup.
            if (!StringUtils.isEmpty(popupImg) && "1" == popupStatus) {
                //展示弹窗
                val dialog = WelcomeDialog()
                // This local dialog shadows the parameter only inside this block, so
                // super.onDismiss below still receives the dismissed dialog.
                dialog.show(parentFragmentManager)
            } else {
                // The download check runs here only when no popup is shown, so it never competes
                // with WelcomeDialog on this path.
                DownloadAgainUtils.checkDownloadsAndPrompt(parentFragmentManager)
            }
        }
        super.onDismiss(dialog)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

}
