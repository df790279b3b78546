/*
 * Confirms or cancels leaving. The sign-out button only notifies the listener stored by
 * setOnSignOutClickListener, and cancel dismisses the dialog.
 */
package com.app.micaihu.army.dialog

import android.widget.TextView
import com.app.micaihu.R
import lib.mvp.BaseFragment

class SignOutDialogFragment : BaseFragment() {

    private var listener: OnSignOutClickListener? = null

    interface OnSignOutClickListener {
        fun onSignOutClick()
    }


    fun setOnSignOutClickListener(onSignOutClickListener: OnSignOutClickListener) {
        this.listener = onSignOutClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.army_sign_out_dialog
    }

    override fun initData() {

    }

    override fun setupClickListeners() {
        val context = this.requireView()
        // This does not dismiss; if no listener was set, the tap does nothing.
        context.findViewById<TextView>(R.id.tvSignOut).setOnClickListener {
            listener?.onSignOutClick()
        }

        context.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
