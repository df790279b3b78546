/*
 * Shows a delete-member confirmation on BaseFragment using the army_member_del_dialog layout.
 * Tapping tvApply flips isApply and swaps its left icon, tvCancel calls dismiss, and tvOk passes
 * the current flag to the listener from setDelMemberListener. tvOk does not dismiss, and without a
 * listener it does nothing.
 */
package com.app.micaihu.army.dialog

import android.view.View
import android.widget.TextView
import com.app.micaihu.R
import lib.mvp.BaseFragment

class ArmyMemberDelDialog : BaseFragment() {

    private var onDelMemberClickListener: OnDelMemberClickListener? = null
    /**
     * Reset to false in initView, so each new view starts unselected.
     */
    private var isApply = false
    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvApply).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The icon is chosen from the value before the flip, so it shows the new state:
                // true becomes false with the off icon.
                if(isApply){
                    requireView().findViewById<TextView>(R.id.tvApply) .setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.army_member_select_off, 0, 0, 0);
                }else{
                    requireView().findViewById<TextView>(R.id.tvApply) .setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.army_member_select_on, 0, 0, 0);
                }
                isApply = !isApply
            }
        })

        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onDelMemberClickListener?.onConfirmDelete(isApply)
            }
        })
    }

    override fun getLayoutId() :Int{
        return R.layout.army_member_del_dialog
    }

    override fun initView() {
        isApply = false
    }


    interface OnDelMemberClickListener{
        fun onConfirmDelete(isApply: Boolean)
    }
    /**
     * Replaces any earlier listener, so only the last one set gets onConfirmDelete.
     */
    fun setDelMemberListener(onDelMemberClickListener:OnDelMemberClickListener){
        this.onDelMemberClickListener = onDelMemberClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
