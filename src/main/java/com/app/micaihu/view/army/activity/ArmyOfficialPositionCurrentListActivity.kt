/*
 * Shows a group's currently appointed members for one level, keyed by the gid and level read from
 * the launch bundle. initView attaches the adapter and asks the presenter for the list, and the
 * result comes back through onCurrentMemberLoaded. That callback fills a header view and the
 * adapter, or shows an empty view or a toast. A pull-to-refresh and an "armyAppointSuccess" bus
 * event both repeat the same presenter call with the same gid and level.
 */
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.mvp.BaseMvpActivity

/**
 * 已任职成员列表
 */
class ArmyOfficialPositionCurrentListActivity : BaseMvpActivity<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(), ArmyMemberContract.ArmyMemberListener {

    /**
     * Both default to empty strings, and handleArguments falls back to "" when a key is missing;
     * they are passed unchanged to the presenter and header.
     */
    private var gid = ""
    private var level = ""

    /**
     * Built on first use with whatever gid holds then; in the shown flow that is the first
     * successful load.
     */
    private val armySetOfficialPositionHeader: ArmySetHeaderView by lazy {
        ArmySetHeaderView(mContext,gid)
    }

    /**
     * The first access also sets the RecyclerView's layout manager, so initView's adapter
     * assignment is what installs both.
     */
    private val armyOfficialPositionSetListAdapter by lazy {
        ArmyPositionSetAdapter(false).also {
            it.headerWithEmptyEnable = true
            findViewById<RecyclerView>(R.id.rvList).layoutManager = WrapContentLinearLayoutManager(mContext)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_title_rv
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter?.setMemberLevel(gid,level)
        }

        LiveEventBus.get("armyAppointSuccess", Boolean::class.java).observe(this, Observer<Boolean> { success ->
            LogUtils.i(getTag(), "armyAppointSuccess->$success")
            // A false event is only logged and causes no reload.
            if (success) {
                // short delay before reloading the list after an appointment
                ViewUtils.runOnUiThreadDelayed({
                    mPresenter?.setMemberLevel(gid,level)
                }, 100)
            }
        })
    }


    override fun onCurrentMemberLoaded(bean: BaseBean<ArmyCurrentMember?>?) {
        // Runs before any branch, so the refresh indicator is closed on null, failed and
        // successful responses alike.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(Config.maxWidth);
        // A null response shows the default empty view and keeps whatever list is already shown.
        if (bean == null) {
            armyOfficialPositionSetListAdapter.setEmptyView(createEmptyView())
            return
        }
        if (bean.isSuccess) {
            // Checked so repeated refreshes reuse the single header instead of stacking copies.
            if (!armyOfficialPositionSetListAdapter.hasHeaderLayout()) {
                armyOfficialPositionSetListAdapter.addHeaderView(armySetOfficialPositionHeader)
            }
            armySetOfficialPositionHeader.setHeaderData(bean.data)
            armySetOfficialPositionHeader.setLevel(level)
            armyOfficialPositionSetListAdapter.setEmptyView(createEmptyView(R.drawable.error_icon,"暂无官职成员",300f))
            // With null data the header is still updated but the previous list stays.
            bean.data?.let { armyOfficialPositionSetListAdapter.setList(it.memberList) }
        } else {
            // On failure the header, list and empty view are left as they were.
            ToastUtils.showShort(bean.msg)
        }
    }

    override fun handleArguments(bundle: Bundle) {
        gid = bundle.getString(Config.Extra.id, "")
        level = bundle.getString(Config.Extra.level, "")
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvList).adapter = armyOfficialPositionSetListAdapter
        mPresenter?.setMemberLevel(gid,level)
    }

    override fun createPresenter(): ArmyPresenter2 {
        return ArmyPresenter2(gid)
    }
}
