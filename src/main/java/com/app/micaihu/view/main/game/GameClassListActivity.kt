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

    private val gameClassListAdapter by lazy {
        GameListAdapter().also {
            findViewById<RecyclerView>(R.id.rvList).layoutManager = WrapContentLinearLayoutManager(mContext)
        }
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    presenter?.refresh()
                }
            })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    presenter?.loadMore()
                }
            })
        gameClassListAdapter.h { _, _, position ->
            val item = gameClassListAdapter.j0(position)
            var bean = item as GameContent
            val intent = Intent()
            intent.putExtra("parameter1", bean.articleId)
            intent.setClass(mActivity, GameDetailActivity::class.java)
            startActivity(intent)
        }
    }

    override fun readIntentParams(bundle: Bundle) {
        type = bundle.getInt(Config.Extra.type, 0)
        title = bundle.getString(Config.Extra.title, "")
    }

    override fun onLoadResult(result: BaseBean<List<GameContent>?>?, loadType: Int) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).w(
            Config.refreshDelay)
        if (result == null) {
            if (gameClassListAdapter.R().isNotEmpty()) {
                if (2 == loadType) {
                    ToastUtils.T(R.string.empty_network_error)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).M(false)
                }
            } else {
                if (2 == loadType) {
                    gameClassListAdapter.d1(createErrorView())
                } else {
                    gameClassListAdapter.d1(createEmptyView())
                }
            }
            gameClassListAdapter.d1(createErrorView())
        } else {
            if (result.isSuccess) {
                result.getData()?.let {
                    if (1 == loadType) {
                        gameClassListAdapter.r1(it)
                    } else if (3 == loadType) {
                        gameClassListAdapter.w(it)
                    }
                    if (it.isEmpty()) {
                        gameClassListAdapter.d1(createEmptyView())
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).y()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).e0(
                            Config.loadMoreDelay)
                    }
                }
            } else {
                ToastUtils.W(result.msg)
            }
        }
    }

    override fun initView() {
        findViewById<CommonTitle>(R.id.mCommonTitle).setTitle(title)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).w0(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).i0(true)
        findViewById<RecyclerView>(R.id.rvList).adapter = gameClassListAdapter
        presenter?.loadData(type)
    }

    override fun createPresenter(): GameClassListPresenter {
        return GameClassListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_title_rv
    }
}
