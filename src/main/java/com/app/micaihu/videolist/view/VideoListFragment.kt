/*
 * Shows the video feed in a pull-to-refresh list and forwards refresh and load-more gestures to
 * VideoListPresenter, which answers through showVideoList with a request code. showVideoList ends
 * the refresh spinner and re-enables load-more. It then shows a toast, an error or empty view, or
 * a load-more state, depending on that code and on whether the adapter already holds items.
 * Successful pages get ads mixed in before display, and tapping an item opens VideoDetailActivity
 * for that article.
 */
package com.app.micaihu.videolist.view

import android.view.View
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.PrefsManager
import com.app.micaihu.ad.AdUtils
import com.app.micaihu.bean.news.NewsEntity
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.constant.TrackingEvents
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.videolist.adapter.VideoListAdapter
import com.app.micaihu.videolist.contract.VideoListContract
import com.app.micaihu.videolist.presenter.VideoListPresenter
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.newsdetail.VideoDetailActivity
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.view_common_rv.*
import lib.mvp.BaseMvpActivity2

class VideoListFragment : BaseMvpActivity2<VideoListContract.View, VideoListPresenter>(), VideoListContract.View {

    private var onRefreshingListener: MainActivity.MainActivityCallback? = null

    /**
     * The first access attaches the layout manager and this adapter to rvList, so it must not be
     * touched before the layout view exists.
     */
    private val videoListAdapter: VideoListAdapter by lazy {
        VideoListAdapter().apply {
            setActivity(this@VideoListFragment.activity)
            rvList.layoutManager = com.app.micaihu.view.main.view.WrapContentLinearLayoutManager(this@VideoListFragment.context)
            rvList.adapter = this
            loadMoreModule.apply {
                isAutoLoadMore = true
                isEnableLoadMoreIfNotFullPage = false
            }
        }
    }

    /**
     * 滚动到顶部并刷新
     */
    fun scrollToTop() {
        rvList.smoothScrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int = R.layout.view_common_rv

    override fun loadData() {

    }

    override fun createPresenter(): VideoListPresenter {
        return VideoListPresenter()
    }

    fun setOnRefreshingListener(onRefreshingListener: MainActivity.MainActivityCallback) {
        this.onRefreshingListener = onRefreshingListener
    }


    // requestType：1 刷新成功，2 刷新失败，3 加载更多成功，4 加载更多失败
    override fun showVideoList(bean: BaseBean<VideoList?>?, requestType: Int) {
        refreshLayout.finishRefresh(MilitaryConfig.maxWidth)
        // Load-more is switched off while a pull-to-refresh runs and is turned back on here once
        // any result arrives.
        videoListAdapter.loadMoreModule.isEnableLoadMore = true
        if (requestType == 1 || requestType == 2) {
            // The MainActivity callback is told only about refresh outcomes (codes 1 and 2), never
            // about load-more.
            if (onRefreshingListener != null) {
                onRefreshingListener?.onCancel()
            }
        }
        if (bean == null) {
            // With items already on screen, a failure keeps them visible; with an empty list the
            // failure replaces the whole content with a placeholder view.
            if (videoListAdapter.data.isNotEmpty()) {
                //已有数据时，刷新失败提示吐司，加载更多失败则显示加载失败
                if (requestType == 2) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    videoListAdapter.loadMoreModule.loadMoreFail()
                }
            } else {
                if (requestType == 2) {
                    // A failed refresh on an empty list shows the error view, while a failed
                    // load-more on an empty list falls back to the plain empty view.
                    videoListAdapter.setEmptyView(errorView)
                } else {
                    videoListAdapter.setEmptyView(createEmptyView())
                }
            }
            return
        }
        // A response that arrives but reports no success shows the server message and marks
        // load-more as failed, whatever the request code.
        if (bean.isSuccess) {
            bean.data?.let {
                if (requestType == 1) {// 刷新操作
                    val list = it.newsList
                    LogUtils.i("video", "1 video ->" + list.size)
                    // Ads from adList are inserted into the same list object before it reaches the
                    // adapter, so the size logged after this call can be larger than the one
                    // logged before it.
                    AdUtils.insertAdsIntoNewsWithInterval(list, it.adList, 0, 0, null)
                    LogUtils.i("video", "2 video ->" + list.size)
                    videoListAdapter.setList(list)
                    // The time of the last successful refresh is stored in seconds, not
                    // milliseconds.
                    PrefsManager.getInstance().putLong(PreferenceKeys.video_updata_time, System.currentTimeMillis() / 1000)
                } else if (requestType == 3) {
                    val list = it.newsList
                    LogUtils.i("video", "load video ->" + list.size)
                    AdUtils.insertAdsIntoNewsWithInterval(list, it.adList, 0, 0, null)
                    LogUtils.i("video", "load video ->" + list.size)
                    videoListAdapter.addData(list)
                }
                // Because ads were added to newsList in place, this check sees the list with any
                // ads included. An empty page ends load-more, which stops further page requests
                // until the next refresh.
                val videoList: List<NewsEntity?>? = it.newsList
                if (videoList == null || videoList.isEmpty()) {
                    videoListAdapter.setEmptyView(createEmptyView())
                    videoListAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    videoListAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        } else {
            ToastUtils.showShort(bean.msg)
            videoListAdapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun lazyLoad() {
        // Shows the loading view and starts the first refresh, which requests page 1.
        videoListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    override fun setupContent() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Turning off load-more here stops a scroll-triggered loadMore from changing
                // isRefresh while the page-1 request is still pending.
                videoListAdapter.loadMoreModule.isEnableLoadMore = false
                mPresenter?.refresh()
            }
        })
        videoListAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                mPresenter?.loadMore()
            }
        })
        videoListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AnalyticsUtils.trackEventObject("videolist_click", TrackingEvents.video)
                // The tapped item is cast to NewsEntity, and its articleId goes to the detail
                // screen as "parameter1".
                val vo = videoListAdapter.getItem(position) as NewsEntity

                val mmdIntent = android.content.Intent(activity, VideoDetailActivity::class.java)
                mmdIntent.putExtra("parameter1", vo.articleId)
                mmdIntent.putExtra("parameter2", "1")
                startActivity(mmdIntent)
                StatService.onEvent(activity, "055", "原创视频", 1)
            }
        })
    }
}
