/*
 * Presents share options for a ShareBean read from the fragment arguments. The QQ, WEIXIN and SINA
 * buttons dismiss the dialog and hand the bean to ShareUtils with the matching SHARE_MEDIA target.
 * The copy button puts the bean's shareUrl on the clipboard. Every handler reads shareBean, so
 * readArguments must have run before any click. Activity results are forwarded to UMShareAPI so
 * the Umeng share flow gets its result.
 */
package com.app.micaihu.army.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.TrackingEvents
import com.app.micaihu.image.ShareUtils
import com.app.micaihu.utils.AnalyticsUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import lib.mvp.BaseFragment

class ShareDialogFragment : BaseFragment() {

    var shareBean: ShareBean? = null

    override fun getLayoutId(): Int {
        return R.layout.army_member_share_dialog
    }

    override fun readArguments(bundle: Bundle) {
        // The non-null cast throws if the bundle lacks the SHARE key or holds another type, so
        // callers must always store a ShareBean there.
        this.shareBean = bundle.getSerializable(MilitaryConfig.IntentKeys.SHARE) as ShareBean
    }

    override fun initData() {

    }

    override fun setupClickListeners() {
        val context = this.requireView()
        context.findViewById<TextView>(R.id.tvQQ).setOnClickListener {
            // Dismisses even when shareBean is null; the share itself is skipped in that case.
            dismiss()
            shareBean?.let { it1 -> ShareUtils.getInstance().share(it1, SHARE_MEDIA.QQ) }
        }

        context.findViewById<TextView>(R.id.tvWx).setOnClickListener {
            dismiss()
            shareBean?.let { it1 -> ShareUtils.getInstance().share(it1, SHARE_MEDIA.WEIXIN) }
        }


        context.findViewById<TextView>(R.id.tvSina).setOnClickListener {
            dismiss()
            shareBean?.let { it1 -> ShareUtils.getInstance().share(it1, SHARE_MEDIA.SINA) }
        }


        context.findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            // Returns with the dialog still open when there is no bean or no context; only a
            // finished copy dismisses it.
            val bean = shareBean ?: return@setOnClickListener
            val clipboard =
                this@ShareDialogFragment.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return@setOnClickListener
            // The tracking event is sent before the copy, so it is recorded even if setPrimaryClip
            // later fails.
            AnalyticsUtils.trackEventObject("articleshare_click", TrackingEvents.shareCopy)
            // A null label is passed, so only the URL text identifies the clip.
            val clip = ClipData.newPlainText(null, bean.shareUrl)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShort("复制成功")
            dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }
}
