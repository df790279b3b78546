/*
 * Screen for one column, with a list of videos that can be refreshed and paged and an optional
 * header strip of sub-columns. The presenter is built from the column id in the arguments.
 * setupContent connects pull-to-refresh, load-more and item taps to the presenter and to
 * VideoDetailActivity. lazyLoad starts the first refresh, and every result comes back through
 * onVideoListLoaded, which updates the refresh state, the header, the list and the load-more
 * footer according to loadType.
 */
package com.app.micaihu.module.channel.column.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.news.NewsEntity
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.exclusive.header.ExclusiveListHeader
import com.app.micaihu.exclusive.presenter.VideoListPresenter
import com.app.micaihu.ui.home.exclusive.contract.VideoListContract
import com.app.micaihu.videolist.adapter.VideoListAdapter
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.newsdetail.VideoDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import lib.mvp.BaseMvpActivity2

/**
 * 首页“独家”栏目：顶部是专栏横向列表，下面是栏目的视频列表
 * 参数 MilitaryConfig.IntentKeys.ID 为栏目 id
 */
class ColumnListFragment : BaseMvpActivity2<VideoListContract.VideoListView, VideoListPresenter>(),
    VideoListContract.VideoListView {

    /**
     * An optional host callback, told when a refresh attempt finishes.
     */
    private var onRefreshingListener: MainActivity.MainActivityCallback? = null
    private var header: ExclusiveListHeader? = null
    private val videoListAdapter = VideoListAdapter()

    override fun getLayoutId(): Int = R.layout.view_common_rv

    override fun createPresenter(): VideoListPresenter {
        // Without arguments or an id, the presenter is given the column id "0".
        return VideoListPresenter(arguments?.getString(MilitaryConfig.IntentKeys.ID) ?: "0")
    }

    fun setOnRefreshingListener(onRefreshingListener: MainActivity.MainActivityCallback) {
        this.onRefreshingListener = onRefreshingListener
    }

    /** 滚动到顶部并刷新 */
    fun scrollToTop() {
        // Scrolls the list back to the top and starts a refresh; it does nothing if the view has
        // not been created.
        view?.findViewById<RecyclerView>(R.id.rvList)?.smoothScrollToPosition(0)
        (view?.findViewById<View>(R.id.refreshLayout) as? RefreshLayout)?.autoRefresh()
    }

    override fun loadData() {
    }

    override fun setupContent() {
        videoListAdapter.setActivity(activity)
        // If the view is not there yet, none of the listeners below are set.
        val rvList = view?.findViewById<RecyclerView>(R.id.rvList) ?: return
        rvList.layoutManager = WrapContentLinearLayoutManager(context)
        rvList.adapter = videoListAdapter
        (view?.findViewById<View>(R.id.refreshLayout) as? RefreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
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
                val video = videoListAdapter.getItem(position)
                val intent = Intent(activity, VideoDetailActivity::class.java)
                // The video's article id goes in "parameter1" and the fixed value "1" in
                // "parameter2".
                intent.putExtra("parameter1", video.articleId)
                intent.putExtra("parameter2", "1")
                startActivity(intent)
            }
        })
    }

    override fun lazyLoad() {
        mPresenter?.refresh()
    }

    /**
     * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
     */
    override fun onVideoListLoaded(bean: BaseBean<VideoList>?, loadType: Int) {
        (view?.findViewById<View>(R.id.refreshLayout) as? RefreshLayout)?.finishRefresh()
        if (loadType == 1 || loadType == 2) {
            // The host callback only hears about refresh results, whether they succeeded or
            // failed.
            onRefreshingListener?.onCancel()
        }
        val data = bean?.data
        if (bean == null || !bean.isSuccess || data == null) {
            // A failed load-more marks the footer as failed; a failed refresh only stops the
            // spinner and keeps the current list.
            if (loadType == 4) {
                videoListAdapter.loadMoreModule.loadMoreFail()
            }
            return
        }
        val columns = data.columnCateList
        if (loadType == 1 && !columns.isNullOrEmpty()) {
            // The header is created and added only on the first successful refresh that has
            // sub-columns; later refreshes reuse it and only replace its data.
            val listHeader = header ?: ExclusiveListHeader().also {
                header = it
                videoListAdapter.addHeaderView(it)
            }
            listHeader.setListData(columns)
        }
        val videos: List<NewsEntity> = data.newsList ?: emptyList()
        // A refresh replaces the whole list, while a load-more (type 3) adds its page to the end.
        if (loadType == 1) {
            videoListAdapter.setList(videos)
        } else {
            videoListAdapter.addData(videos)
        }
        // An empty page ends paging: for example, a refresh with 10 videos leaves the footer
        // ready, and a later load-more with none shows the footer's end state.
        if (videos.isEmpty()) {
            videoListAdapter.loadMoreModule.loadMoreEnd()
        } else {
            videoListAdapter.loadMoreModule.loadMoreComplete()
        }
    }
}
