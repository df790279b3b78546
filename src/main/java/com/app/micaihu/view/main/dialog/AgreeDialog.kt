/*
 * Shows a non-cancelable agreement dialog. The user can open the user agreement or the privacy
 * policy in ProtocolActivity, then accept or decline. The caller builds it with newInstance and
 * passes a ViewActionListener through setDialogClickListener before the user can reach the
 * buttons. Agree reports through onPrimaryClick and cancel through onSecondaryClick, and each
 * button dismisses the dialog before calling back. The two policy links leave the dialog open, so
 * the user returns to it after reading.
 */
package com.app.micaihu.view.main.dialog

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView

import com.app.micaihu.R
import com.app.micaihu.base.ViewActionListener
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.lunch.ProtocolActivity
import lib.mvp.dialog.BaseFragmentDialog

class AgreeDialog : BaseFragmentDialog() {
    /**
     * Must be set before agree or cancel is tapped. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDialogClickListener: ViewActionListener

    /**
     * 通过set方法传递回调监听
     */
    fun setDialogClickListener(dialogClickListener: ViewActionListener) {
        mDialogClickListener = dialogClickListener
    }


    //Fragment将要消失的时候会回调此方法
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Returning false tells the base dialog that it cannot be cancelled, so the two buttons are
     * the intended way to close it.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_agree
    }


    override fun initListeners() {


        requireView().findViewById<TextView>(R.id.tvUserProtocol).setOnClickListener {
            // Both links start the same ProtocolActivity and differ only in the page address
            // passed under MilitaryConfig.IntentKeys.URL.
            val mIntent = Intent(context, ProtocolActivity::class.java)
            mIntent.putExtra(
                MilitaryConfig.IntentKeys.URL,
                "http://s-app.agreement-host.example/static/agreement/mc_user.html"
            ) //用户服务协议地址
            startActivity(mIntent)
        }

        requireView().findViewById<TextView>(R.id.tvPrivacyProtocol)
            .setOnClickListener {
                val mIntent = Intent(context, ProtocolActivity::class.java)

                mIntent.putExtra(
                    MilitaryConfig.IntentKeys.URL,
                    "http://s-app.agreement-host.example/static/agreement/mc_private.html"
                ) //隐私政策地址
                startActivity(mIntent)

            }

        requireView().findViewById<TextView>(R.id.tvAgree)
            .setOnClickListener {
                // Dismiss runs first, so the listener is called while the dialog is already
                // closing and can show the next screen on top of it.
                dismiss()
                //回调方法
                mDialogClickListener.onPrimaryClick(it)
            }

        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener {
                dismiss()
                //回调方法
                mDialogClickListener.onSecondaryClick(it)
            }

    }


    override fun fillViews() {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isAtBottom(): Boolean {
        return false
    }


    companion object {

        /**
         * JvmStatic lets Java callers write AgreeDialog.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): AgreeDialog {
            return AgreeDialog()
        }

    }
}
