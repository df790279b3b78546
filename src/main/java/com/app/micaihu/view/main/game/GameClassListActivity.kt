/*
 * Shows a paged list of GameContent items that supports pull-to-refresh and load-more, for one
 * type and title taken from the launch bundle. handleArguments stores those values, and initView
 * uses them to set the title, attach the adapter and ask the presenter to load that type. Refresh
 * and load-more gestures go to the presenter, which answers through onLoadResult. The load type it
 * passes decides whether rows replace or extend the list. Tapping a row opens GameDetailActivity
 * with that row's article id.
 */
package com.app.micaihu.view.main.game

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.game.GameContent
import com.app.micaihu.constant.Config
import com.app.micaihu.view.main.game.adapter.GameListAdapter
import com.app.micaihu.view.main.game.contract.GameClassListContract.GameClassListView
import com.app.micaihu.view.main.game.center.GameClassListPresenter
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.widget.CommonTitle
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import lib.mvp.BaseMvpActivity

class GameClassListActivity : BaseMvpActivity<GameClassListView, GameClassListPresenter>(), GameClassListView {
    private var type = 0
    private var title = ""

    /**
     * Creating the adapter on first use also gives rvList its layout manager, so whichever of
     * initListener or initView touches the adapter first sets up the list.
     */
    private val gameClassListAdapter by lazy {
        GameListAdapter().also {
            findViewById<RecyclerView>(R.id.rvList).layoutManager = WrapContentLinearLayoutManager(mContext)
        }
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    mPresenter?.refresh()
                }
            })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    mPresenter?.loadMore()
                }
            })
        gameClassListAdapter.setOnItemClickListener { _, _, position ->
            val item = gameClassListAdapter.getItem(position)
            // The cast assumes every row is a GameContent, and the row's article id is sent under
            // the parameter1 extra.
            var bean = item as GameContent
            val intent = Intent()
            intent.putExtra("parameter1", bean.articleId)
            intent.setClass(mActivity, GameDetailActivity::class.java)
            startActivity(intent)
        }
    }

    override fun handleArguments(bundle: Bundle) {
        // Missing keys fall back to type 0 and an empty title, and these values are what initView
        // later shows and loads.
        type = bundle.getInt(Config.Extra.type, 0)
        title = bundle.getString(Config.Extra.title, "")
    }

    override fun onLoadResult(result: BaseBean<List<GameContent>?>?, loadType: Int) {
        // The refresh indicator is closed on every result, whether it succeeded, failed or was
        // null.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(
            Config.refreshDelay)
        if (result == null) {
            // A null result with rows already shown keeps those rows: load type 2 shows a network
            // error toast, and any other type marks the load-more as failed.
            if (gameClassListAdapter.data.isNotEmpty()) {
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                }
            } else {
                if (2 == loadType) {
                    gameClassListAdapter.setEmptyView(errorView)
                } else {
                    gameClassListAdapter.setEmptyView(createEmptyView())
                }
            }
            gameClassListAdapter.setEmptyView(errorView)
        } else {
            if (result.isSuccess) {
                result.data?.let {
                    // Load type 1 replaces the rows and type 3 appends them; any other type leaves
                    // the list unchanged but still updates the footer below.
                    if (1 == loadType) {
                        gameClassListAdapter.setList(it)
                    } else if (3 == loadType) {
                        gameClassListAdapter.addData(it)
                    }
                    // An empty page, for example a type 3 call returning zero items, adds nothing,
                    // sets the empty view and turns off further load-more.
                    if (it.isEmpty()) {
                        gameClassListAdapter.setEmptyView(createEmptyView())
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(
                            Config.loadMoreDelay)
                    }
                }
            } else {
                // A non-success result shows its message and fails the load-more, while the
                // current rows stay in place.
                ToastUtils.showShort(result.msg)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
        }
    }

    override fun initView() {
        findViewById<CommonTitle>(R.id.mCommonTitle).setTitle(title)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.rvList).adapter = gameClassListAdapter
        mPresenter?.loadData(type)
    }

    override fun createPresenter(): GameClassListPresenter {
        return GameClassListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_title_rv
    }
}
