package com.app.micaihu.army.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.AttentionListAdapter
import com.app.micaihu.army.callback.FansContract.FansContractView
import com.app.micaihu.army.presenter.FansListPresenter
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.constant.Config
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.c.a.b0.e
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.c.g
import lib.mvp.BaseMvpActivity2

class UserFollowListFragment : BaseMvpActivity2<FansContractView, FansListPresenter>(), FansContractView {

    private var gid: String = ""

    private var index: Int = 0

    private val userFollowListAdapter : AttentionListAdapter by lazy {


        val adapter = AttentionListAdapter()
        val rvList = this.requireView().findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        val rvList1 = this.requireView().findViewById<RecyclerView>(R.id.rvList)
        rvList1.adapter = adapter
        adapter
    }

    override fun getLayoutId() = R.layout.view_common_rv

    override fun createPresenter() = FansListPresenter(1)

    override fun handleArguments(bundle: Bundle) {
        gid = bundle.getString(Config.Extra.id,"")
    }

    override fun setupContent() {
        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.a0(object : g {
            override fun f(it: f) {
                presenter?.refresh()
            }
        })
        userFollowListAdapter.r(R.id.tvInvite)
        userFollowListAdapter.d(e { _, view, position ->
            when (view.id) {
                R.id.tvInvite -> {
                    index = position
                    val bean = userFollowListAdapter.j0(position)
                    presenter?.invite(gid, bean.uid)

                }
            }
        })
        userFollowListAdapter.h(com.chad.library.c.a.b0.g { _, _, _ ->
            // item clicks do nothing
        })
        refreshLayout.x0(object : com.scwang.smart.refresh.layout.c.e {
            override fun l(it: f) {
                presenter?.loadMore()
            }
        })
    }

    override fun onInviteResult(bean: BaseBean<Any?>?) {
        if (null == bean) {
            ToastUtils.W(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess) {
            userFollowListAdapter.j0(index).apply {
                isArmyStatus = "1"
            }
            userFollowListAdapter.notifyItemChanged(index)
        }
        ToastUtils.W(bean.msg)
    }

    override fun onFollowListLoaded(
        bean: BaseBean<List<AttentionAndFansBean>?>?,
        loadType: Int
    ) {
        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.w(Config.maxWidth)
        if (null == bean) {
            if (userFollowListAdapter.R().isEmpty()) {
                if (2 == loadType) {
                    userFollowListAdapter.d1(getErrorView())
                } else {
                    userFollowListAdapter.d1(getEmptyView())
                }
            } else {
                if (2 == loadType) {
                    ToastUtils.T(R.string.empty_network_error)
                } else {
                    refreshLayout.M(false)
                }
            }

            return
        }
        if (!bean.isSuccess) {
            ToastUtils.W(bean.msg)
            return
        }
        bean.data?.let {
            if (1 == loadType) {
                userFollowListAdapter.r1(it)
            } else if (3 == loadType) {
                userFollowListAdapter.w(it)
            }
            if (it.isEmpty()) {
                //判断有无数据
                userFollowListAdapter.d1(getEmptyView())
                refreshLayout.y()
            } else {
                refreshLayout.e0(Config.maxHeight)
            }
        }
    }

    override fun lazyLoad() {
        userFollowListAdapter.d1(getLoadingView())
        presenter?.refresh()
    }

    override fun loadData() {
        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.w0(true)
        refreshLayout.i0(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
