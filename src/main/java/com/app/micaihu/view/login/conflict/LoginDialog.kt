/*
 * Dialog that lists each military branch with its icon. Back presses and outside touches do not
 * close it. The choice is stored in UserDataStore.military, which OneKeyLoginUi later reads for
 * its greeting.
 */
package com.app.micaihu.view.login.conflict

import android.content.Context
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.constant.MilitaryConfig
import com.app.utils.prefs.UserDataStore
import kotlinx.android.synthetic.main.login_army_select_dialog.*
import lib.mvp.dialog.BaseDialog

/**
 * 登录时选择军种：保存所选军种（从 1 开始的序号），登录时随请求上报
 */
class LoginDialog(context: Context) : BaseDialog(context) {

    fun interface OnItemSelectListener {
        /** @param index 所选军种，从 1 开始 */
        fun onItemSelected(index: Int)
    }

    private var onItemSelectListener: OnItemSelectListener? = null

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getLayoutId(): Int = R.layout.login_army_select_dialog

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.onItemSelectListener = listener
    }

    override fun initListeners() {
    }

    override fun fillViews() {
        MilitaryConfig.militaryNames.forEachIndexed { position, name ->
            val item = TextView(context)
            item.text = name
            // Icons are taken at the same position as the names, so militaryIcons must have at
            // least as many entries as militaryNames.
            item.setCompoundDrawablesWithIntrinsicBounds(MilitaryConfig.militaryIcons[position], 0, 0, 0)
            item.setOnClickListener {
                // The stored value is 1-based: the first branch is saved as "1" and the third as
                // "3". The value is saved and the dialog dismissed before the listener runs.
                val index = position + 1
                UserDataStore.instance.military = index.toString()
                dismiss()
                onItemSelectListener?.onItemSelected(index)
            }
            llArmyList.addView(item)
        }
    }
}
