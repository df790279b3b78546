/*
 * Offers to install a game whose APK is already downloaded. The game entity travels as a
 * Serializable argument set by newInstance(), and the getter reads it back from the arguments on
 * each access. Install builds the APK path from GameDownloadManager.DOWNLOAD_DIR and the entity's
 * iPath and hands it to ApkInstaller.
 */
package com.app.micaihu.view.main.dialog

import android.os.Bundle
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.bean.game.GameDownloadEntity
import com.app.micaihu.custom.components.downandupload.GameDownloadManager
import com.app.micaihu.constant.MilitaryConfig
import com.netlib.download.util.ApkInstaller
import java.io.File
import lib.mvp.dialog.BaseFragmentDialog

/**
 * 有已下载完但未安装的游戏时的提示：立即安装或取消
 */
class GameDownloadNoticeDialog : BaseFragmentDialog() {

    /**
     * The `as?` cast yields null when there are no arguments, the key is absent or the stored
     * value is not a GameDownloadEntity.
     */
    private val game: GameDownloadEntity?
        get() = arguments?.getSerializable(MilitaryConfig.IntentKeys.GAME) as? GameDownloadEntity

    override fun getLayoutId(): Int {
        return R.layout.dialog_game_download_notice
    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.tvOk)?.setOnClickListener {
            dismiss()
            // Without an entity, the tap only dismisses and nothing is installed.
            val entity = game ?: return@setOnClickListener
            // The file name is iPath plus ".apk", e.g. iPath "abc" gives DOWNLOAD_DIR/abc.apk.
            ApkInstaller.installApk(requireContext(), File(GameDownloadManager.DOWNLOAD_DIR, entity.iPath + ".apk"))
        }
        requireView().findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }

    override fun fillViews() {
        // A null game or a null or empty name selects the generic sentence; otherwise the name is
        // placed inside 《》.
        val name = game?.name
        requireView().findViewById<TextView>(R.id.tvContent)?.text =
            if (name.isNullOrEmpty()) "有已下载完成的游戏尚未安装，是否立即安装？" else "游戏《$name》已下载完成，是否立即安装？"
    }

    companion object {

        @JvmStatic
        fun newInstance(game: GameDownloadEntity?): GameDownloadNoticeDialog {
            val dialog = GameDownloadNoticeDialog()
            // A null game is stored as-is, which later leads to the generic text and an install
            // button that only closes the dialog.
            dialog.arguments = Bundle().apply { putSerializable(MilitaryConfig.IntentKeys.GAME, game) }
            return dialog
        }
    }
}
