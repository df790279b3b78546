/*
 * A loading overlay built on BaseFragment. The optional cancel flag travels through the fragment
 * arguments under "isCancel", and onCreate copies it into isCancelable. initViews makes llLoading
 * in the inflated layout visible, and onStart removes the window's background dim.
 */
package com.app.widget.dialog

import android.os.Bundle
import android.view.View
import com.app.utils.R
import lib.mvp.BaseFragment

/**
 * describe: 加载中弹窗
 */
class LoadingDialog : BaseFragment() {

    companion object {
        fun newInstance(): LoadingDialog {
            return LoadingDialog()
        }

        /**
         * Storing the flag in arguments rather than a field lets it survive fragment recreation.
         */
        fun newInstanceWithCancel(isCancel: Boolean): LoadingDialog {
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            val loadingDialog = LoadingDialog()
            loadingDialog.arguments = bundle
            return loadingDialog
        }
    }

    /**
     * The dialog window must already exist, because the !! throws when dialog or its window is
     * null.
     */
    private fun setDimAmount(dimAmount: Float) {
        val dialogWindow = dialog?.window!!
        val lp = dialogWindow.attributes
        lp.dimAmount = dimAmount
        dialogWindow.attributes = lp
    }

    //初始化布局ID
    override fun getLayoutId(): Int {
        return R.layout.main_dialog_loading
    }

    override fun initViews() {
        val root = rootView
        if (root != null) {
            val llLoading: View? = root.findViewById(R.id.llLoading)
            llLoading?.visibility = View.VISIBLE
        }
    }

    //初始化数据
    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // When built through newInstance there are no arguments, so isCancelable keeps its
            // default.
            isCancelable = args.getBoolean("isCancel")
        }
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        setDimAmount(0f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
