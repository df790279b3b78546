package com.app.micaihu.view.army.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.ArmyPositionSetAdapter
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.header.ArmySetHeaderView
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.constant.Config
import com.app.micaihu.view.bean.ArmyCurrentMember
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k0
import com.blankj.utilcode.util.t1
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.mvp.BaseMvpActivity

/**
 * 已任职成员列表
 */
class ArmyOfficialPositionCurrentListActivity : BaseMvpActivity<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(), ArmyMemberContract.ArmyMemberListener {

    private var gid = ""
    private var level = ""

    private val armySetOfficialPositionHeader: ArmySetHeaderView by lazy {
        ArmySetHeaderView(context,gid)
    }

    private val armyOfficialPositionSetListAdapter by lazy {
        ArmyPositionSetAdapter(false).also {
            it.q1(true)
            findViewById<RecyclerView>(R.id.rvList).layoutManager = WrapContentLinearLayoutManager(context)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_title_rv
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).a0 {
            presenter?.setMemberLevel(gid,level)
        }

        LiveEventBus.get("armyAppointSuccess", Boolean::class.java).observe(this, Observer<Boolean> { success ->
            k0.o(logTag, "armyAppointSuccess->$success")
            if (success) {
                // short delay before reloading the list after an appointment
                t1.e({
                    presenter?.setMemberLevel(gid,level)
                }, 100)
            }
        })
    }


    override fun onCurrentMemberLoaded(bean: BaseBean<ArmyCurrentMember>?) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).w(Config.maxWidth);
        if (bean == null) {
            armyOfficialPositionSetListAdapter.d1(emptyView)
            return
        }
        if (bean.isSuccess) {
            if (!armyOfficialPositionSetListAdapter.z0()) {
                armyOfficialPositionSetListAdapter.E(armySetOfficialPositionHeader)
            }
            armySetOfficialPositionHeader.setHeaderData(bean.data)
            armySetOfficialPositionHeader.setLevel(level)
            armyOfficialPositionSetListAdapter.d1(createEmptyView(R.drawable.error_icon,"暂无官职成员",300f))
            bean.data?.let { armyOfficialPositionSetListAdapter.r1(it.memberList) }
        } else {
            ToastUtils.W(bean.msg)
        }
    }

    override fun getIntentData(bundle: Bundle) {
        gid = bundle.getString(Config.Extra.id, "")
        level = bundle.getString(Config.Extra.level, "")
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvList).adapter = armyOfficialPositionSetListAdapter
        presenter?.setMemberLevel(gid,level)
    }

    override fun createPresenter(): ArmyPresenter2 {
        return ArmyPresenter2(gid)
    }
}
