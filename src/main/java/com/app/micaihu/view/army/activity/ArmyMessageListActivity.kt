/*
 * Shows a paged list of ArmyMessage items and lets the user answer each one from buttons inside
 * its row. initData asks the presenter to refresh, and the presenter hands pages back through
 * onMessagesLoaded with a loadType code. A row-button click stores the row position and chosen
 * status in auditingIndex and auditingType, then asks the presenter to send the answer.
 * onActionResult reads those two fields to update that row, so each click must be answered before
 * the next one overwrites them.
 */
package com.app.micaihu.view.army.activity

import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.module.army.adapter.ArmyMessageAdapter
import com.app.micaihu.army.callback.ArmyMessageContract.ArmyMessageListView
import com.app.micaihu.army.presenter.ArmyMessagePresenter
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.bean.ArmyMessage
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.army_message_list_activity.*
import lib.mvp.BaseMvpActivity

/**
 * 军队消息Activity
 */
class ArmyMessageListActivity : BaseMvpActivity<ArmyMessageListView, ArmyMessagePresenter>(), ArmyMessageListView {

    /**
     * The first access builds the adapter and attaches it to rvList, so any use of this property
     * also sets up the list view.
     */
    private val armyMessageListAdapter by lazy {
        ArmyMessageAdapter().apply {
            rvList.layoutManager = WrapContentLinearLayoutManager(mContext)
            rvList.adapter = this
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.army_message_list_activity
    }

    override fun createPresenter() = ArmyMessagePresenter()

    override fun initListener() {
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            mPresenter?.refresh()
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { mPresenter?.loadMore() })

        // Only views with these ids raise child-click events, and each one is handled by the when
        // below.
        armyMessageListAdapter.addChildClickViewIds(R.id.tvReject,2131297561,R.id.tvInviteReject,R.id.tvInviteAgree)
        armyMessageListAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val item = armyMessageListAdapter.getItem(position) as ArmyMessage
            // Saved here because onActionResult arrives later without a position and uses this to
            // find the row.
            auditingIndex = position
            when (view.id) {
                // approve the applicant
                2131297561 -> {
                    auditingType = 1
                    mPresenter?.sendMessage(item.gid,item.to_uid,auditingType)
                }
                R.id.tvInviteAgree -> {
                    auditingType = 1
                    // For invitation rows, the current user's uid from UserDataStore is sent, not
                    // the item's to_uid.
                    mPresenter?.sendMessage(item.gid,UserDataStore.instance.uid,auditingType)
                }
                R.id.tvInviteReject -> {
                    auditingType = 2
                    mPresenter?.sendMessage(item.gid,UserDataStore.instance.uid,auditingType)
                }
                R.id.tvReject -> {
                    auditingType = 2
                    mPresenter?.sendMessage(item.gid,item.to_uid,auditingType)
                }
            }
        })

    }

    /**
     * auditingType is 1 for agree and 2 for reject, and after a successful send it becomes the
     * item's new status.
     */
    private var auditingType = 0
    private var auditingIndex = 0

    override fun initData() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        mPresenter?.refresh()
    }

    /**
     * A null bean means no response and gives a network-error toast. On success the stored row
     * gets the new status and is redrawn. Any non-null bean shows its message.
     */
    override fun onActionResult(bean: BaseBean<Any?>?) {
        if(bean == null){
            ToastUtils.showShort(getString(R.string.net_error))
        }else{
            if(bean.isSuccess){
                val item = armyMessageListAdapter.getItem(auditingIndex) as ArmyMessage
                item.status = auditingType
                armyMessageListAdapter.notifyItemChanged(auditingIndex)
            }
            ToastUtils.showShort(bean.msg)
        }
    }

    /**
     * loadType 1 replaces the list and 3 appends to it. When bean is null, 2 shows a network-error
     * toast if rows exist, or errorView if the list is empty.
     */
    override fun onMessagesLoaded(bean: BaseBean<List<ArmyMessage>?>?, loadType: Int) {
        refreshLayout.finishRefresh(MilitaryConfig.maxWidth)
        if(bean == null){
            if(armyMessageListAdapter.data.isNotEmpty()){
                if(loadType == 2){
                    ToastUtils.showShort(R.string.empty_network_error)
                }else{
                    refreshLayout.finishLoadMore(false)
                }
            }else{
                if(loadType == 2){
                    armyMessageListAdapter.setEmptyView(errorView)
                }else{
                    armyMessageListAdapter.setEmptyView(createEmptyView())
                }
            }
        }else{
            if(bean.isSuccess){
                bean.data?.let {
                    if(loadType == 1){
                        armyMessageListAdapter.setList(it)
                    }else if(loadType == 3){
                        armyMessageListAdapter.addData(it)
                    }

                    // An empty page sets the empty view and marks that there is no more data to
                    // load. A non-empty page only ends the current load-more.
                    if(it.isEmpty()){
                        armyMessageListAdapter.setEmptyView(createEmptyView())
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }else{
                        refreshLayout.finishLoadMore(MilitaryConfig.maxHeight)
                    }
                }
            }else{
                ToastUtils.showShort(bean.msg)
            }
        }
    }

}
