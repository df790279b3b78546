package com.app.micaihu.army.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.constant.Config
import com.app.micaihu.army.adapter.FansListAdapter
import com.app.micaihu.module.army.callback.FansListContract
import com.app.micaihu.army.presenter.FansListPresenter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.c.a.b0.e_2
import com.chad.library.c.a.b0.g_2
import com.chad.library.c.a.f_2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.mvp.base.BaseMvpFragment

class FansListFragment : BaseMvpFragment<FansListContract.FansContractView, FansListPresenter>(), FansListContract.FansContractView {

    private var gid: String = ""
    private var index: Int = 0

    private val userFansListAdapter by lazy {
        FansListAdapter().apply {
            val rvList: RecyclerView = requireView().findViewById(R.id.rvList)
            rvList.layoutManager = LinearLayoutManager(this@FansListFragment.context)
        }
    }

    override fun createPresenter(): FansListPresenter = FansListPresenter(2)

    override fun getLayoutId(): Int = R.layout.view_common_rv

    override fun handleArguments(bundle: Bundle) {
        gid = bundle.getString(Config.Extra.id, "")
    }
    override fun setupContent() {
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        refreshLayout.a0(object : com.scwang.smart.refresh.layout.c.g_2 {
            override fun f(it: com.scwang.smart.refresh.layout.a.f_2) {
                presenter?.refresh()
            }
        })

        userFansListAdapter.apply {
            r(R.id.tvInvite)
            d(object : e_2 {
                override fun a(adapter: f_2<Any, BaseViewHolder>, view: View, position: Int) {
                    if (view.id == R.id.tvInvite) {
                        index = position
                        val user = this@apply.j0(position)
                        presenter?.invite(gid, user.uid)
                    }
                }
            })
            h(object : g_2 {
                override fun a(adapter: f_2<*, *>, view: View, position: Int) {
                }
            })
        }

        val smartRefreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        smartRefreshLayout.x0(object : com.scwang.smart.refresh.layout.c.e_2 {
            override fun l(it: com.scwang.smart.refresh.layout.a.f_2) {
                presenter?.loadMore()
            }
        })
    }

    protected override fun loadData() {
        val rvList: RecyclerView = requireView().findViewById(R.id.rvList)
        rvList.adapter = userFansListAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).w0(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).i0(true)
    }

    protected override fun lazyLoad() {
        userFansListAdapter.d1(loadingView)
        presenter?.refresh()
    }

    override fun onInviteResult(result: BaseBean<Any>?) {
        result ?: run {
            ToastUtils.W(getString(R.string.net_error))
            return
        }
        if (result.isSuccess) {
            userFansListAdapter.j0(index).isArmyStatus = "1"
            userFansListAdapter.notifyItemChanged(index)
        }
        ToastUtils.W(result.msg)
    }

    override fun onFansListLoaded(result: BaseBean<List<AttentionAndFansBean>>?, loadType: Int) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).w(Config.refreshDelay)
        result ?: run {
            if (userFansListAdapter.R().isEmpty()) {
                if (2 == loadType) userFansListAdapter.d1(errorView)
                else userFansListAdapter.d1(getEmptyView())
            } else {
                if (2 == loadType) ToastUtils.T(R.string.empty_network_error)
                else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).M(false)
            }
            return
        }
        if (result.isSuccess) {
            result.data?.apply {
                if (1 == loadType) userFansListAdapter.r1(this)
                else if (3 == loadType) userFansListAdapter.w(this)
                if (isEmpty()) {
                    userFansListAdapter.d1(getEmptyView())
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).y()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).e0(Config.loadMoreDelay)
                }
            }
        } else {
            ToastUtils.W(result.msg)
        }
    }
}
