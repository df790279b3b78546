/*
 * Shows a paged list of users in a RecyclerView inside a pull-to-refresh layout, and lets the
 * viewer invite one of them using the id passed in the arguments. Pull-to-refresh and load-more
 * gestures ask the presenter for pages. The replies come back through onFollowListLoaded with a
 * load type: 1 replaces the rows, 3 appends them, and 2 only decides between the error view and a
 * toast when no reply arrives. Tapping a row's invite button stores its position in index and asks
 * the presenter to invite that user; onInviteResult then updates that same row.
 */
package com.app.micaihu.army.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.FansListAdapter
import com.app.micaihu.army.callback.FansContract.FansContractView
import com.app.micaihu.army.presenter.FansListPresenter
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.constant.Config
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import lib.mvp.BaseMvpActivity2

class UserFollowListFragment : BaseMvpActivity2<FansContractView, FansListPresenter>(), FansContractView {

    private var gid: String = ""

    /**
     * Position of the row whose invite is pending. A second tap before the first reply arrives
     * overwrites it, so the earlier result is applied to the later row.
     */
    private var index: Int = 0

    /**
     * Built lazily so the RecyclerView is looked up only on first use, and wired to the adapter
     * once; requireView throws if this runs before the view exists.
     */
    private val userFollowListAdapter : FansListAdapter by lazy {


        val adapter = FansListAdapter()
        val rvList = this.requireView().findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        val rvList1 = this.requireView().findViewById<RecyclerView>(R.id.rvList)
        rvList1.adapter = adapter
        adapter
    }

    override fun getLayoutId() = R.layout.view_common_rv

    override fun createPresenter() = FansListPresenter(1)

    override fun handleArguments(bundle: Bundle) {
        // Defaults to an empty string when the argument is absent.
        gid = bundle.getString(Config.Extra.id,"")
    }

    override fun setupContent() {
        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mPresenter?.refresh()
            }
        })
        // Child clicks are delivered only for registered ids, so tvInvite must be added here for
        // the listener below to see it.
        userFollowListAdapter.addChildClickViewIds(R.id.tvInvite)
        userFollowListAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvInvite -> {
                    index = position
                    val bean = userFollowListAdapter.getItem(position)
                    mPresenter?.invite(gid, bean.uid)

                }
            }
        })
        userFollowListAdapter.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { _, _, _ ->
            // item clicks do nothing
        })
        refreshLayout.setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mPresenter?.loadMore()
            }
        })
    }

    override fun onInviteResult(bean: BaseBean<Any?>?) {
        if (null == bean) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess) {
            // Marks the row as invited locally and redraws just that row, without reloading the
            // page.
            userFollowListAdapter.getItem(index).apply {
                isArmyStatus = "1"
            }
            userFollowListAdapter.notifyItemChanged(index)
        }
        // The server message is shown for both success and failure replies.
        ToastUtils.showShort(bean.msg)
    }

    override fun onFollowListLoaded(
        bean: BaseBean<List<AttentionAndFansBean>?>?,
        loadType: Int
    ) {
        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishRefresh(Config.maxWidth)
        // With no reply, an empty list gets the error view (type 2) or the empty view. A list that
        // already has rows keeps them and only shows a toast (type 2) or ends load-more as failed.
        if (null == bean) {
            if (userFollowListAdapter.data.isEmpty()) {
                if (2 == loadType) {
                    userFollowListAdapter.setEmptyView(errorView)
                } else {
                    userFollowListAdapter.setEmptyView(createEmptyView())
                }
            } else {
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
            }

            return
        }
        // A failed reply shows its message and a successful one with null data stays silent; both
        // end load-more as failed.
        if (!bean.isSuccess || null == bean.data) {
            if (!bean.isSuccess) {
                ToastUtils.showShort(bean.msg)
            }
            refreshLayout.finishLoadMore(false)
            return
        }
        bean.data?.let {
            // Other load types leave the rows unchanged but still reach the empty check below. For
            // example, type 3 returning an empty page after 20 rows keeps the 20 rows and stops
            // further paging.
            if (1 == loadType) {
                userFollowListAdapter.setList(it)
            } else if (3 == loadType) {
                userFollowListAdapter.addData(it)
            }
            if (it.isEmpty()) {
                //判断有无数据
                userFollowListAdapter.setEmptyView(createEmptyView())
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(Config.maxHeight)
            }
        }
    }

    override fun lazyLoad() {
        // The loading view stays until the first reply replaces it.
        userFollowListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    override fun loadData() {
        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Both gestures are enabled here, while their listeners are attached in setupContent.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
