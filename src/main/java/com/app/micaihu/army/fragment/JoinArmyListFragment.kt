package com.app.micaihu.army.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.army.adapter.ArmyApplyListAdapter
import com.app.micaihu.army.callback.ArmyContract
import com.app.micaihu.army.header.ArmyJoinView
import com.app.micaihu.army.presenter.ArmyListPresenter
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.army.activity.ArmyDetailActivity
import com.app.micaihu.view.bean.ArmyList
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.c.g
import lib.mvp.BaseMvpActivity2

class JoinArmyListFragment : BaseMvpActivity2<ArmyContract.ArmyListView, ArmyListPresenter>(), ArmyContract.ArmyListView {
    private val noJoinedArmyListAdapter by lazy {
        ArmyApplyListAdapter().also {
            val rvList = requireView().findViewById<RecyclerView>(R.id.rvList)
            rvList.layoutManager=LinearLayoutManager(getContext())
            it.q1(true)
            it.m0().H(true)
            it.m0().K(false)
        }
    }

    override fun createPresenter(): ArmyListPresenter = ArmyListPresenter()

    private val headerView : ArmyJoinView? by lazy {
        context?.let { ArmyJoinView(it) }
    }

     fun refreshAndScrollToTop() {
         presenter?.refresh()
         val findViewById = view?.findViewById<RecyclerView>(R.id.rvList)
         findViewById?.smoothScrollToPosition(0)
    }

    override fun getLayoutId(): Int = R.layout.view_common_rv

    override fun setupContent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).a0(object : g {
            override fun f(it: f) {
                noJoinedArmyListAdapter.m0().I(false)
                presenter?.refresh()
            }
        })

        noJoinedArmyListAdapter.h(object : com.chad.library.c.a.b0.g {
            override fun a(adapter: com.chad.library.c.a.f<*, *>, view: View, position: Int) {
                StatHelper.logEvent("teamlistapply_click","军团_申请列表点击")
                if (UserDataStore.getInstance().uid.isEmpty()){
                    UserInfoManager.getInstance().startQuickLogin(activity)
                    return
                }
                val soldierGroup = noJoinedArmyListAdapter.j0(position)
                val bundle  = Bundle()
                bundle. putString(MilitaryConfig.IntentKeys.ID, soldierGroup.gid);
                bundle. putString(MilitaryConfig.IntentKeys.TO_UID, UserDataStore.getInstance().uid);
                navigateWithBundle(ArmyDetailActivity::class.java,bundle)
            }

        })
        noJoinedArmyListAdapter.m0().a(object : com.chad.library.c.a.b0.k {
            override fun a() {
                presenter?.loadMore()
            }

        })
    }


    override fun loadData() {
        val rvList = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        rvList.setAdapter(noJoinedArmyListAdapter)
    }


    override fun lazyLoad() {
        noJoinedArmyListAdapter.d1(getLoadingView())
        presenter?.refresh()
    }

    override fun showArmyList(result: BaseBean<ArmyList>?, loadType: Int) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.w(MilitaryConfig.maxWidth)
        noJoinedArmyListAdapter.m0().I(true)
        if (result == null) {
            if (!noJoinedArmyListAdapter.R().isEmpty())
                if (2 == loadType) {
                    ToastUtils.T(R.string.empty_network_error)
                } else {
                    noJoinedArmyListAdapter.m0().E()
                }
            else {
                if (noJoinedArmyListAdapter.z0())
                    headerView?.let { noJoinedArmyListAdapter.Q0(it) }
                if (2 == loadType) {
                    noJoinedArmyListAdapter.d1(getErrorView())
                } else {

                    noJoinedArmyListAdapter.d1(createEmptyView())
                }
            }

        } else if (result.isSuccess) {

            result.data?.let {
                if (!noJoinedArmyListAdapter.z0())
                    headerView?.let { noJoinedArmyListAdapter.E(it) }
                // 1 replaces the list, 3 appends to it
                if (1 == loadType) {
                    noJoinedArmyListAdapter.r1(it.armyGroupList)

                    headerView?.setMyArmyData(it.myArmyGroup)
                } else if (3 == loadType) {

                    noJoinedArmyListAdapter.w(it.armyGroupList)
                }
                if (it.armyGroupList.isNullOrEmpty()) {
                    noJoinedArmyListAdapter.m0().D()
                } else {
                    noJoinedArmyListAdapter.m0().A()

                }
            }
        } else {
            ToastUtils.W(result.msg)
        }
    }
}
