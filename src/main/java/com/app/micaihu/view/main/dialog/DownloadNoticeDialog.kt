/*
 * Asks whether paused game downloads should continue on a non-WiFi network. OK dismisses and calls
 * DownloadAgainUtils.restartPendingDownloads(); Cancel only dismisses. The paused count comes from
 * the MAX argument, which newInstance() does not set, so without arguments supplied elsewhere the
 * generic wording is used.
 */
package com.app.micaihu.view.main.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.micaihu.R
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.image.DownloadAgainUtils
import lib.mvp.dialog.BaseFragmentDialog

/**
 * 有未完成的游戏下载而当前不是 WiFi 时的提示：继续下载或稍后在 WiFi 下再下
 * 参数 MilitaryConfig.IntentKeys.MAX 为已暂停的下载数
 */
class DownloadNoticeDialog : BaseFragmentDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_download_notice
    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.tvOk)?.setOnClickListener {
            // The dialog is dismissed before the restart is triggered, so the restart runs after
            // the dismiss request.
            dismiss()
            DownloadAgainUtils.restartPendingDownloads()
        }
        requireView().findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }

    override fun fillViews() {
        // A missing bundle or key gives 0. A count of 3 gives the text with "已暂停3个游戏下载"; 0 or less
        // falls back to the sentence without a number.
        val count = arguments?.getInt(MilitaryConfig.IntentKeys.MAX, 0) ?: 0
        val content = requireView().findViewById<TextView>(R.id.tvContent) ?: return
        content.text = if (count > 0) {
            "当前不是WiFi网络，已暂停" + count + "个游戏下载，是否继续下载？"
        } else {
            "有未完成的游戏下载，当前不是WiFi网络，是否继续下载？"
        }
    }

    fun show(activity: FragmentActivity?) {
        // A null host is ignored, so callers may pass an activity that may already be gone.
        if (activity == null) {
            return
        }
        show(activity.supportFragmentManager)
    }

    companion object {

        @JvmStatic
        fun newInstance(): DownloadNoticeDialog {
            return DownloadNoticeDialog()
        }
    }
}
