/*
 * Shows a promotional image whose URL is cached in SPUtils under popupImg. Tapping it opens
 * WebActivity with the cached popupUrl; the close button only dismisses. Each dismissal stores
 * today's date under isShowPopupDialogData.
 */
package com.app.micaihu.view.main.dialog

import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.utils.ImageLoader
import com.app.micaihu.view.user.userinfo.activity.WebActivity
import com.app.utils.common.DateUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import lib.mvp.dialog.BaseFragmentDialog

/**
 * 启动后的活动弹窗：显示后台配置的图片，点击打开活动页，每天只弹一次
 */
class WelcomeDialog : BaseFragmentDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_welcome
    }

    override fun initListeners() {
        requireView().findViewById<ImageView>(R.id.ivPopup)?.setOnClickListener {
            // The link is read at tap time, so the latest stored value is used, and it is read
            // before dismiss().
            val popupUrl = SPUtils.getInstance().getString(PreferenceKeys.popupUrl, "")
            dismiss()
            // An empty or missing link makes the tap behave like close.
            if (!StringUtils.isEmpty(popupUrl)) {
                val mIntent = Intent(context, WebActivity::class.java)
                // WebActivity receives the link under the extra key "url".
                mIntent.putExtra("url", popupUrl)
                startActivity(mIntent)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

    override fun fillViews() {
        // The image URL defaults to "" when nothing is stored. If the layout lacks ivPopup, `?:
        // return` leaves fillViews before loadImage is called.
        ImageLoader.loadImage(
            SPUtils.getInstance().getString(PreferenceKeys.popupImg, ""),
            requireView().findViewById<ImageView>(R.id.ivPopup) ?: return
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Every way of closing, including a tap on the image, records the date.
        SPUtils.getInstance().put(
            PreferenceKeys.isShowPopupDialogData,
            DateUtils.getCurrentDate(DateUtils.DATE_PATTERN)
        )
        super.onDismiss(dialog)
    }
}
