/*
 * Shows grouped top-news items in a pull-to-refresh list and passes pull-down and pull-up gestures
 * to TopNewsPresenter as refresh and loadMore. Results come back through onNewsLoaded with a
 * load-type code: 1 replaces the list, 3 appends to it, and 1 or 2 also tell the optional
 * MainActivity callback that a refresh has ended. lazyLoad starts the first refresh.
 */
package com.app.micaihu.focus.view

import android.view.View
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.news.adapter.FocusNewsAdapter
import com.app.micaihu.topnews.contract.TopNewsContract.FocusNewsView
import com.app.micaihu.topnews.TopNewsPresenter
import com.app.micaihu.view.bean.TopNewsGroup
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.focus_news_list.*
import lib.mvp.BaseMvpActivity2

class FocusNewsFragment : BaseMvpActivity2<FocusNewsView, TopNewsPresenter>(), FocusNewsView{

    private var mOnRefreshingListener: MainActivity.MainActivityCallback? = null
    /**
     * Scrolls back to the first item and starts a refresh through the refresh layout, which
     * reaches the presenter via the listener set in setupContent.
     */
    fun scrollToTop() {
        rvList.smoothScrollToPosition(0)
        refreshLayout.autoRefresh()
    }
    override fun createPresenter(): TopNewsPresenter {
        return TopNewsPresenter()
    }

    fun setOnRefreshingListener(onRefreshingListener: MainActivity.MainActivityCallback){
        mOnRefreshingListener=onRefreshingListener
    }

    /**
     * The first access builds the adapter and attaches it, with its layout manager, to rvList.
     */
    private val focusNewsListAdapter by lazy {
        val adapter = FocusNewsAdapter(context)
        rvList.layoutManager =
            WrapContentLinearLayoutManager(context)
        rvList.adapter=adapter
        adapter
    }

    override fun loadData() {
        refreshLayout.setEnableRefresh( true)
        refreshLayout.setEnableLoadMore( true)
        // Load-more runs only when the user pulls up, not automatically at the end of the list.
        refreshLayout.setEnableAutoLoadMore( false)
    }
    override fun onNewsLoaded(bean: BaseBean<List<TopNewsGroup>>?, loadType: Int) {
        viewLoading.visibility=View.GONE
        refreshLayout.finishRefresh(MilitaryConfig.maxWidth)
        if (null!=mOnRefreshingListener&&(1==loadType||2==loadType)){
            mOnRefreshingListener?.onCancel()
        }
        if (bean == null) {
            // With no response, existing content is kept: a failed refresh shows a toast and a
            // failed load-more closes the footer as failed; if nothing is shown yet, the empty
            // state appears instead.
            if (focusNewsListAdapter.getGroupCount() > 0) {
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
            } else {
                focusNewsListAdapter.showEmpty(true)
            }
        } else if (bean.isSuccess) {
            if(null!=bean.data){
                if(1 == loadType){
                    focusNewsListAdapter.setNews(bean.data)
                }else if(3 == loadType){
                    focusNewsListAdapter.addNews(bean.data)
                }
                // An empty page, whether from a refresh or a load-more, marks that no more data
                // exists.
                if(bean.data.isEmpty()){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore(MilitaryConfig.maxHeight)
                }
            }
        } else {
            // The server reported failure, so its message is shown and the load-more footer is
            // closed as failed.
            ToastUtils.showShort(bean.msg)
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun setupContent() {
        refreshLayout.setOnRefreshListener {
            mPresenter?.refresh()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter?.loadMore()
        }
    }

    override fun lazyLoad() {
       mPresenter?.refresh()
    }

    override fun getLayoutId(): Int {
       return R.layout.focus_news_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
