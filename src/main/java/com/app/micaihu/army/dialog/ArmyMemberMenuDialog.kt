/*
 * Menu fragment whose delete and invite entries are shown only when the arguments enable them.
 * Each tap is forwarded to a listener that must be set beforehand, and cancel dismisses the menu.
 */
package com.app.micaihu.army.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.constant.Config
import lib.mvp.BaseFragment

/**
 * 军团成员菜单：分享、邀请成员、删除成员
 */
class ArmyMemberMenuDialog : BaseFragment() {
    private var listener: ArmyMemberMenuListener? = null
    private var showDel = false
    private var showInvite = false

    interface ArmyMemberMenuListener {
        fun onShareClick()
        fun onInviteClick()
        fun onDeleteClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.army_member_menu_dialog
    }

    override fun readArguments(bundle: Bundle) {
        showDel = bundle.getBoolean(Config.Extra.showDel, false)
        // Either invite flag enables the invite entry; every flag defaults to false when absent.
        showInvite = bundle.getBoolean(Config.Extra.showInvite, false) ||
                bundle.getBoolean(Config.Extra.showInviteMicaihu, false)
    }

    override fun initView() {
        val root = requireView()
        // A missing view is skipped by the null check instead of throwing.
        root.findViewById<TextView>(R.id.tvDel)?.visibility = if (showDel) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.tvInvite)?.visibility = if (showInvite) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        val root = requireView()
        // With no listener set, the share, invite and delete taps do nothing; only cancel still
        // acts.
        root.findViewById<TextView>(R.id.tvShare)?.setOnClickListener { listener?.onShareClick() }
        root.findViewById<TextView>(R.id.tvInvite)?.setOnClickListener { listener?.onInviteClick() }
        root.findViewById<TextView>(R.id.tvDel)?.setOnClickListener { listener?.onDeleteClick() }
        root.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener { dismiss() }
    }

    /**
     * Both setters assign the same field, so whichever runs last wins.
     */
    fun setOnMenuClickListener(listener: ArmyMemberMenuListener) {
        this.listener = listener
    }

    fun setMenuListener(listener: ArmyMemberMenuListener) {
        this.listener = listener
    }
}
