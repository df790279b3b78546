/*
 * Shows a success screen after an army is created. Pressing OK closes the creation flow and then
 * the dialog.
 */
package com.app.micaihu.army.dialog

import android.view.View
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.view.army.activity.ArmyCreateActivity
import com.blankj.utilcode.util.ActivityUtils
import lib.mvp.BaseFragment

class ArmyCreateSuccessDialog : BaseFragment(){

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Finishes every open ArmyCreateActivity through ActivityUtils before this dialog
                // dismisses itself. The user then returns to whatever screen was below the
                // creation screen.
                ActivityUtils.finishActivity(ArmyCreateActivity::class.java)
                dismiss()
            }
        })
    }

    override fun initView(){
    }

    override fun getLayoutId() :Int{
        return R.layout.army_create_success_dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
