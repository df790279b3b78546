/*
 * Shows a paged list of video news in a pull-to-refresh RecyclerView, backed by
 * VideoListPresenter. lazyLoad shows a loading view and asks the presenter to refresh. Pulling
 * down also refreshes, and reaching the end of the list asks for more. The presenter answers
 * through onVideoListLoaded with a loadType code that decides whether rows are replaced or
 * appended, or whether an error or empty view is shown. Tapping either of two child views in a row
 * opens VideoDetailActivity for that row.
 */
package com.app.micaihu.knowledge

import android.content.Intent
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.news.NewsEntity
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.videolist.adapter.VideoListAdapter
import com.app.micaihu.video.contract.VideoContract.KnowledgeView
import com.app.micaihu.video.list.VideoListPresenter
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.newsdetail.VideoDetailActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.view_common_rv.*
import lib.mvp.BaseMvpActivity2

/**
 * 知识列表
 */
class KnowledgeListFragment : BaseMvpActivity2<KnowledgeView, VideoListPresenter>(),
    KnowledgeView {

    /**
     * Stays null until setOnRefreshingListener is called. When set, it is cancelled only for
     * refresh results (loadType 1 or 2), never for load-more results.
     */
    private var mOnRefreshingListener: MainActivity.MainActivityCallback? = null

    //视频最新适配器
    private val videoListAdapter: VideoListAdapter by lazy {
        // Built on first access, which also attaches it and a layout manager to rvList, so the
        // first access must come after the layout exists. Auto load-more is on, but it does not
        // fire while the first page does not fill the screen.
        val adapter = VideoListAdapter()
        rvList.layoutManager = WrapContentLinearLayoutManager(context)
        rvList.adapter = adapter
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter
    }

    /**
     * autoRefresh goes through the same refresh listener as a manual pull, so load-more is
     * disabled and the presenter refreshes.
     */
    fun scrollToTop() {
        rvList.smoothScrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    override fun createPresenter(): VideoListPresenter {
        return VideoListPresenter()
    }

    fun setOnRefreshingListener(onRefreshingListener: MainActivity.MainActivityCallback) {
        this.mOnRefreshingListener = onRefreshingListener
    }

    // loadType：1 刷新，2 刷新失败，3 加载更多
    override fun onVideoListLoaded(video: BaseBean<VideoList>?, loadType: Int) {
        refreshLayout.finishRefresh(MilitaryConfig.maxWidth)
        videoListAdapter.loadMoreModule.isEnableLoadMore = true
        // Load-more results (type 3) leave the callback untouched.
        if ((mOnRefreshingListener != null) && (1 == loadType || 2 == loadType)) {
            mOnRefreshingListener!!.onCancel()
        }
        if (video == null) {
            // A null result is handled in four ways. A failed refresh with rows still showing only
            // toasts. A failed refresh with no rows shows errorView. Any other type with rows
            // marks load-more failed. Any other type with no rows shows the empty view.
            if (!videoListAdapter.data.isEmpty()) {
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                    return
                }
                videoListAdapter.loadMoreModule.loadMoreFail()
            } else {
                if (2 == loadType) {
                    videoListAdapter.setEmptyView(errorView)
                    return
                }
                videoListAdapter.setEmptyView(createEmptyView())
            }
        } else if (video.isSuccess) {
            val `object` = video.data
            if (`object` != null) {
                // Type 1 replaces the rows and type 3 appends them. Any other type leaves the data
                // unchanged.
                if (1 == loadType) {
                    videoListAdapter.setList(`object`.newsList)
                } else if (3 == loadType) {
                    videoListAdapter.addData(`object`.newsList)
                }
                // An empty or missing page ends paging. For example, a type 3 result with zero
                // items calls loadMoreEnd, so no further loadMore is requested.
                if (`object`!!.newsList == null || `object`.newsList!!.isEmpty()) {
                    videoListAdapter.setEmptyView(createEmptyView())
                    videoListAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    videoListAdapter.loadMoreModule.loadMoreComplete()
                }

            }
        } else {
            // A response that is not successful shows its message and marks load-more as failed,
            // so the user can trigger it again.
            ToastUtils.showShort(video.msg)
            videoListAdapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun loadData() {
    }

    /**
     * The loading view stays until onVideoListLoaded sets the list or another empty view.
     */
    override fun lazyLoad() {
        videoListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setupContent() {
        // Both ids open the same detail screen with the same extras. Only the logged stat event
        // differs.
        videoListAdapter.addChildClickViewIds(R.id.llBottom, R.id.llStart)  //添加列表子控件点击事件
        videoListAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.llBottom -> {
                    val itemData: NewsEntity = videoListAdapter.getItem(position)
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
                    val itemData: NewsEntity = videoListAdapter.getItem(position)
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
        // Load-more is switched off while a refresh is pending, so both requests cannot run at
        // once. onVideoListLoaded switches it back on for every result.
        refreshLayout.setOnRefreshListener((OnRefreshListener { it ->
            videoListAdapter.loadMoreModule.isEnableLoadMore = false
            mPresenter?.refresh()
        }))
        videoListAdapter.loadMoreModule.setOnLoadMoreListener((OnLoadMoreListener { mPresenter?.loadMore() }))
    }

    override fun getLayoutId(): Int = R.layout.view_common_rv
}
