package com.app.micaihu.knowledge

import android.content.Intent
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.news.NewsEntity
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.video.adapter.VideoListAdapter
import com.app.micaihu.video.contract.KnowledgeContract.KnowledgeView
import com.app.micaihu.video.list.VideoListPresenter
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.newsdetail.VideoDetailActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.c.a.b0.e
import com.chad.library.c.a.b0.k
import com.scwang.smart.refresh.layout.c.g
import kotlinx.android.synthetic.main.view_common_rv.*
import lib.mvp.BaseMvpActivity2

/**
 * 知识列表
 */
class KnowledgeListFragment : BaseMvpActivity2<KnowledgeView, VideoListPresenter>(),
    KnowledgeView {

    private var mOnRefreshingListener: MainActivity.MainActivityCallback? = null

    //视频最新适配器
    private val videoListAdapter: VideoListAdapter by lazy {
        val adapter = VideoListAdapter()
        rvList.layoutManager = WrapContentLinearLayoutManager(context)
        rvList.adapter = adapter
        adapter.m0().H(true)
        adapter.m0().K(false)
        adapter
    }

    fun scrollToTop() {
        rvList.smoothScrollToPosition(0)
        refreshLayout.B()
    }

    override fun createPresenter(): VideoListPresenter {
        return VideoListPresenter()
    }

    fun setOnRefreshingListener(onRefreshingListener: MainActivity.MainActivityCallback) {
        this.mOnRefreshingListener = onRefreshingListener
    }

    // loadType：1 刷新，2 刷新失败，3 加载更多
    override fun onVideoListLoaded(video: BaseBean<VideoList>?, loadType: Int) {
        refreshLayout.w(MilitaryConfig.maxWidth)
        videoListAdapter.m0().I(true)
        if ((mOnRefreshingListener != null) && (1 == loadType || 2 == loadType)) {
            mOnRefreshingListener!!.onCancel()
        }
        if (video == null) {
            if (!videoListAdapter.R().isEmpty()) {
                if (2 == loadType) {
                    ToastUtils.T(R.string.empty_network_error)
                    return
                }
                videoListAdapter.m0().E()
            } else {
                if (2 == loadType) {
                    videoListAdapter.d1(errorView)
                    return
                }
                videoListAdapter.d1(createEmptyView())
            }
        } else if (video.isSuccess) {
            val `object` = video.data
            if (`object` != null) {
                if (1 == loadType) {
                    videoListAdapter.r1(`object`.newsList)
                } else if (3 == loadType) {
                    videoListAdapter.w(`object`.newsList)
                }
                if (`object`!!.newsList == null || `object`.newsList!!.isEmpty()) {
                    videoListAdapter.d1(createEmptyView())
                    videoListAdapter.m0().D()
                } else {
                    videoListAdapter.m0().A()
                }

            }
        } else {
            ToastUtils.W(video.msg)
        }
    }

    override fun loadData() {
    }

    override fun lazyLoad() {
        videoListAdapter.d1(loadingView)
        presenter?.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setupContent() {
        videoListAdapter.r(R.id.llBottom, R.id.llStart)  //添加列表子控件点击事件
        videoListAdapter.d(e { adapter, view, position ->
            when (view?.id) {
                R.id.llBottom -> {
                    val itemData: NewsEntity = videoListAdapter.j0(position)
                    val intent = Intent(activity, VideoDetailActivity::class.java)
                    intent.putExtra("parameter1", itemData.articleId)
                    intent.putExtra("parameter2", "1")
                    intent.putExtra(MilitaryConfig.IntentKeys.GAME, itemData.gameInfo)
                    startActivity(intent)
                    StatHelper.logEvent(
                        "knowledgelist_userclick", "知识列表头像点击"
                    )
                }
                R.id.llStart -> {
                    val itemData: NewsEntity = videoListAdapter.j0(position)
                    val intent = Intent(activity, VideoDetailActivity::class.java)
                    intent.putExtra("parameter1", itemData.articleId)
                    intent.putExtra("parameter2", "1")
                    intent.putExtra(MilitaryConfig.IntentKeys.GAME, itemData.gameInfo)
                    startActivity(intent)
                    StatHelper.logEvent(
                        "knowledgelist_gameclick", "知识列表游戏点击"
                    )
                }
            }
        })
        refreshLayout.a0((g { it ->
            videoListAdapter.m0().I(false)
            presenter?.refresh()
        }))
        videoListAdapter.m0().a((k { presenter?.loadMore() }))
    }

    override fun getLayoutId(): Int = R.layout.view_common_rv
}
