/*
 * Shows a member list in which the user picks members, up to a cap, for an appointment, then
 * submits the chosen uids. Arguments supply the id, level, cap and an already-selected list. The
 * presenter loads members into onMemberInfoLoaded, where preselected uids are marked, and answers
 * the submit in onDismissResult. Each tap updates the button's count label.
 */
package com.app.micaihu.view.army.activity

import android.os.Bundle
import android.view.View
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.constant.Config
import com.app.micaihu.army.adapter.ArmyPositionSetAdapter
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.view.bean.ArmyMember
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.army_official_position_set_activity.*
import lib.mvp.BaseMvpActivity

class ArmyOfficialPositionSetListActivity :
    BaseMvpActivity<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(),
    ArmyMemberContract.ArmyMemberListener {

    /**
     * On first access this binds itself and a layout manager to rvList, so that view must already
     * be inflated.
     */
    private val adapter by lazy {
        ArmyPositionSetAdapter(true).apply {
            rvList.layoutManager = WrapContentLinearLayoutManager(mContext)
            rvList.adapter = this
        }
    }

    private var selectList: List<ArmyMember.Member>? = null
    private var id = ""
    private var level = ""
    /**
     * Selection cap; when it is 0 every tap is rejected with the limit toast.
     */
    private var max = 0

    override fun handleArguments(bundle: Bundle) {
        id = bundle.getString(Config.Extra.id, "")
        level = bundle.getString(Config.Extra.level, "")
        max = bundle.getInt(Config.Extra.maxSelect, 0)
        selectList =
            bundle.getSerializable(Config.Extra.selectList) as List<ArmyMember.Member>
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val member = adapter.getItem(i)
                if (max == 0) {
                    ToastUtils.showShort("选择已到上限")
                    return
                }
                // Members whose position is "1" cannot be toggled
                if (adapter.getSelectedCount() == max) {
                    if (member.position != "1") {
                        if (member.select) {
                            member.select = !member.select
                            // The click index excludes header rows, so headerLayoutCount is added
                            // to reach the adapter position.
                            adapter.notifyItemChanged(i + adapter.headerLayoutCount)
                        } else {
                            ToastUtils.showShort("选择已到上限")
                        }
                    }
                } else {
                    if (member.position != "1") {
                        member.select = !member.select
                        adapter.notifyItemChanged(i + adapter.headerLayoutCount)
                    }
                }
                // Runs after every tap, rejected or not, giving text such as 2/3.
                btnSet.text = "任命（${adapter.getSelectedCount()}/$max）"
            }
        })
        btnSet.setOnClickListener {
            // Sends the selected members' uids; the outcome arrives in onDismissResult.
            mPresenter?.editMemberTitle(id, level, adapter.getSelectedUids())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.army_official_position_set_activity
    }

    override fun initData() {
        adapter.setEmptyView(loadingView)
        mPresenter?.loadMemberInfo(id)
    }

    override fun createPresenter(): ArmyPresenter2 {
        return ArmyPresenter2(id)
    }

    override fun onDismissResult(bean: BaseBean<Any?>?) {
        // A null result is treated as a network error.
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess) {
            // Signals listeners of the appointment event before closing; the server message is
            // still toasted afterwards.
            LiveEventBus.get<Boolean>("armyAppointSuccess").post(true)
            finish()
        }
        ToastUtils.showShort(bean.msg)
    }

    override fun onMemberInfoLoaded(baseBean: BaseBean<ArmyMember?>?) {
        if (baseBean == null) {
            adapter.setEmptyView(errorView)
            return
        }
        if (baseBean.isSuccess) {
            adapter.setEmptyView(createEmptyView())
            val armyMember = baseBean.data
            if (armyMember != null) {
                val list = armyMember.memberList
                // Pre-select members that were passed in as already selected
                if (list != null) {
                    // For each preselected member, any loaded member not yet selected is marked
                    // when its uid matches; the guard keeps an earlier match from being cleared by
                    // later entries.
                    selectList?.forEach { m1 ->
                        list.forEach { m2 ->
                            if (!m2.select) {
                                m2.select = m2.uid == m1.uid
                            }
                        }
                    }
                }
                adapter.setList(list)
                // Shows the count including preselections, so the label matches the marked rows
                // before any tap.
                btnSet.text = "任命（${adapter.getSelectedCount()}/$max）"
            }
            // Returns so the message toast is only shown for unsuccessful loads.
            return
        }
        ToastUtils.showShort(baseBean.msg)
    }
}
