/*
 * Shows a paged list of fans with pull-to-refresh and load-more, and lets the user invite a listed
 * fan to the group whose id comes from the arguments. Fetching and inviting go through
 * FansListPresenter, whose replies arrive in onFansListLoaded and onInviteResult. The tapped row's
 * position is kept in index so the invite reply can update that row. Setup, loading and replies
 * all look views up through requireView, so they need the fragment's view to exist.
 */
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
import com.app.micaihu.army.callback.FansContract
import com.app.micaihu.army.presenter.FansListPresenter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.mvp.BaseMvpFragment

class FansListFragment : BaseMvpFragment<FansContract.FansContractView, FansListPresenter>(), FansContract.FansContractView {

    /**
     * Group id sent with every invite; stays empty if the argument is missing.
     */
    private var gid: String = ""
    /**
     * Holds only the latest tapped position, so an invite reply updates whichever row was tapped
     * last.
     */
    private var index: Int = 0

    /**
     * First access calls requireView, so it must happen after the view exists; it also sets the
     * list's layout manager as a side effect.
     */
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
        refreshLayout.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                mPresenter?.refresh()
            }
        })

        userFansListAdapter.apply {
            // Registering tvInvite is what makes the child-click listener fire for that view.
            addChildClickViewIds(R.id.tvInvite)
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (view.id == R.id.tvInvite) {
                        // Saved before inviting so onInviteResult can find the row to redraw.
                        index = position
                        val user = this@apply.getItem(position)
                        mPresenter?.invite(gid, user.uid)
                    }
                }
            })
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                }
            })
        }

        val smartRefreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        smartRefreshLayout.setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                mPresenter?.loadMore()
            }
        })
    }

    protected override fun loadData() {
        val rvList: RecyclerView = requireView().findViewById(R.id.rvList)
        rvList.adapter = userFansListAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    }

    protected override fun lazyLoad() {
        // The loading view stays as the empty view until a result replaces it or rows arrive.
        userFansListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    override fun onInviteResult(result: BaseBean<Any?>?) {
        // A null reply shows the network error and leaves the row unchanged.
        result ?: run {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        // Only on success is the row marked with status "1" and redrawn; the server message is
        // shown either way.
        if (result.isSuccess) {
            userFansListAdapter.getItem(index).isArmyStatus = "1"
            userFansListAdapter.notifyItemChanged(index)
        }
        ToastUtils.showShort(result.msg)
    }

    override fun onFansListLoaded(result: BaseBean<List<AttentionAndFansBean>>?, loadType: Int) {
        // Refresh is finished first, so the spinner stops on every outcome, including errors.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(Config.refreshDelay)
        // With no rows yet, loadType 2 shows the error view and other types show the empty view;
        // with rows, 2 only shows a toast while others fail the load-more.
        result ?: run {
            if (userFansListAdapter.data.isEmpty()) {
                if (2 == loadType) userFansListAdapter.setEmptyView(errorView)
                else userFansListAdapter.setEmptyView(createEmptyView())
            } else {
                if (2 == loadType) ToastUtils.showShort(R.string.empty_network_error)
                else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
            return
        }
        if (result.isSuccess) {
            result.data?.apply {
                // 1 replaces the list and 3 appends; a successful reply with any other loadType
                // changes no rows.
                if (1 == loadType) userFansListAdapter.setList(this)
                else if (3 == loadType) userFansListAdapter.addData(this)
                // For example, a load-more (3) returning zero rows appends nothing, sets the empty
                // view and stops further load-more.
                if (isEmpty()) {
                    userFansListAdapter.setEmptyView(createEmptyView())
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(Config.loadMoreDelay)
                }
            } ?: requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        } else {
            // On a failed reply the server message is shown and load-more is marked failed.
            ToastUtils.showShort(result.msg)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        }
    }
}
