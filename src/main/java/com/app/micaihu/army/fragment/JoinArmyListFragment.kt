/*
 * Shows a scrolling list of army groups with pull-to-refresh, paged load-more, and a header view
 * that displays the user's own group. Refresh and load-more requests go to ArmyListPresenter,
 * which reports back through showArmyList with a load type that decides whether rows replace or
 * extend the list. Tapping a row sends a logged-in user to ArmyDetailActivity; a user with no uid
 * is sent to quick login instead.
 */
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import lib.mvp.BaseMvpActivity2

class JoinArmyListFragment : BaseMvpActivity2<ArmyContract.ArmyListView, ArmyListPresenter>(), ArmyContract.ArmyListView {
    /**
     * The first access also sets rvList's layout manager through requireView, so it must not
     * happen before the view exists. The header can show together with the empty view, and auto
     * load-more stays off while the first page doesn't fill the screen.
     */
    private val noJoinedArmyListAdapter by lazy {
        ArmyApplyListAdapter().also {
            val rvList = requireView().findViewById<RecyclerView>(R.id.rvList)
            rvList.layoutManager=LinearLayoutManager(getContext())
            it.headerWithEmptyEnable = true
            it.loadMoreModule.isAutoLoadMore = true
            it.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }
    }

    override fun createPresenter(): ArmyListPresenter = ArmyListPresenter()

    /**
     * This is null when context is null on first access, and lazy keeps that null for the life of
     * this object.
     */
    private val headerView : ArmyJoinView? by lazy {
        context?.let { ArmyJoinView(it) }
    }

     /**
      * The view lookup tolerates a missing view, so calling this without one only triggers the
      * refresh.
      */
     fun refreshAndScrollToTop() {
         mPresenter?.refresh()
         val findViewById = view?.findViewById<RecyclerView>(R.id.rvList)
         findViewById?.smoothScrollToPosition(0)
    }

    override fun getLayoutId(): Int = R.layout.view_common_rv

    override fun setupContent() {
        // Load-more is switched off during a pull refresh so the two requests don't overlap;
        // showArmyList switches it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                noJoinedArmyListAdapter.loadMoreModule.isEnableLoadMore = false
                mPresenter?.refresh()
            }
        })

        // The click event is logged before the login check, so taps by logged-out users are
        // counted too.
        noJoinedArmyListAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                StatHelper.logEvent("teamlistapply_click","军团_申请列表点击")
                if (UserDataStore.instance.uid.isEmpty()){
                    UserInfoManager.getInstance().startQuickLogin(activity)
                    return
                }
                val soldierGroup = noJoinedArmyListAdapter.getItem(position)
                val bundle  = Bundle()
                bundle. putString(MilitaryConfig.IntentKeys.ID, soldierGroup.gid);
                bundle. putString(MilitaryConfig.IntentKeys.TO_UID, UserDataStore.instance.uid);
                navigateWithBundle(ArmyDetailActivity::class.java,bundle)
            }

        })
        // Results of this request come back through showArmyList.
        noJoinedArmyListAdapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                mPresenter?.loadMore()
            }

        })
    }


    /**
     * This is where the lazy adapter is first built and its list setup runs.
     */
    override fun loadData() {
        val rvList = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        rvList.setAdapter(noJoinedArmyListAdapter)
    }


    /**
     * The loading view fills the empty list until the first refresh answers.
     */
    override fun lazyLoad() {
        noJoinedArmyListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    /**
     * Every call ends the refresh animation and re-enables load-more before the result is checked.
     */
    override fun showArmyList(result: BaseBean<ArmyList>?, loadType: Int) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishRefresh(MilitaryConfig.maxWidth)
        noJoinedArmyListAdapter.loadMoreModule.isEnableLoadMore = true
        // When rows are already shown, they stay: type 2 only shows a toast, and other types mark
        // load-more as failed. When the list is empty, the header is removed so that only the
        // error view (type 2) or the empty view fills the screen.
        if (result == null) {
            if (!noJoinedArmyListAdapter.data.isEmpty())
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    noJoinedArmyListAdapter.loadMoreModule.loadMoreFail()
                }
            else {
                if (noJoinedArmyListAdapter.hasHeaderLayout())
                    headerView?.let { noJoinedArmyListAdapter.removeHeaderView(it) }
                if (2 == loadType) {
                    noJoinedArmyListAdapter.setEmptyView(errorView)
                } else {

                    noJoinedArmyListAdapter.setEmptyView(createEmptyView())
                }
            }

        } else if (result.isSuccess) {

            // The header is added at most once. Only type 1 updates it with myArmyGroup, and type
            // 2 neither replaces nor appends rows.
            result.data?.let {
                if (!noJoinedArmyListAdapter.hasHeaderLayout())
                    headerView?.let { noJoinedArmyListAdapter.addHeaderView(it) }
                // 1 replaces the list, 3 appends to it
                if (1 == loadType) {
                    noJoinedArmyListAdapter.setList(it.armyGroupList)

                    headerView?.setMyArmyData(it.myArmyGroup)
                } else if (3 == loadType) {

                    noJoinedArmyListAdapter.addData(it.armyGroupList)
                }
                // A page with null or zero groups ends paging. A non-empty page lets the next
                // scroll load again.
                if (it.armyGroupList.isNullOrEmpty()) {
                    noJoinedArmyListAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    noJoinedArmyListAdapter.loadMoreModule.loadMoreComplete()

                }
            } ?: noJoinedArmyListAdapter.loadMoreModule.loadMoreFail()
        } else {
            // The server's message is shown, and paging is marked failed so it can be retried.
            ToastUtils.showShort(result.msg)
            noJoinedArmyListAdapter.loadMoreModule.loadMoreFail()
        }
    }
}
