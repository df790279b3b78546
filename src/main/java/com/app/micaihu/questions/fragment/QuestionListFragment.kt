/*
 * Hosts the question list screen. A presenter loads pages and reports back through
 * onQuestionListLoaded, which fills the adapter and settles both the pull-to-refresh header and
 * the load-more footer. Pull-to-refresh, scrollToTopAndRefresh and two event-bus messages all lead
 * to presenter refresh, while reaching the list bottom calls loadMore. Pull-to-refresh turns
 * load-more off and every result turns it back on, so the two kinds of request do not overlap.
 */
package com.app.micaihu.questions.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.infor.UploadFileResult
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.questions.adapter.QuestionAnswerAdapter
import com.app.micaihu.module.home.questions.contract.AddQuestionContract.AddQuestionView
import com.app.micaihu.module.home.questions.presenter.AddQuestionPresenter
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.bean.QuestionList
import com.app.micaihu.view.home.questions.activity.QuestionDetailActivity
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.main.topic.PostSendActivity
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import lib.mvp.BaseMvpActivity2

class QuestionListFragment : BaseMvpActivity2<AddQuestionView, AddQuestionPresenter>(), AddQuestionView {

    /**
     * Optional. When set, it is told to cancel after each result whose load type is 1 or 2.
     */
    private var mOnRefreshingListener: MainActivity.MainActivityCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.question_fragment_list
    }

    override fun createPresenter(): AddQuestionPresenter {
        return AddQuestionPresenter()
    }

    fun setOnRefreshingListener(onRefreshingListener: MainActivity.MainActivityCallback) {
        mOnRefreshingListener = onRefreshingListener
    }

    override fun lazyLoad() {
        // Reading the adapter here also creates it and attaches it to the RecyclerView, so the
        // loading view stays until the first result replaces it.
        questionsListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    override fun onUploadResult(bean: BaseBean<UploadFileResult>?) {
        super<AddQuestionView>.onUploadResult(bean)
    }

    /**
     * Built on first use, so that first access must come once the root view exists, since it looks
     * up rvList there. Auto load-more fires when the bottom is reached, but not while the items
     * are too few to fill the page.
     */
    private val questionsListAdapter by lazy {
        QuestionAnswerAdapter().apply {
            requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
                WrapContentLinearLayoutManager(this@QuestionListFragment.context)
            requireView().findViewById<RecyclerView>(R.id.rvList).adapter = this

            loadMoreModule.isAutoLoadMore = true           // 打开滚动到底就自动加载更多
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }
    }

    override fun loadData() {
        // Both observers are tied to this screen's lifecycle and refresh after a 200 ms delay. The
        // Boolean payload is ignored, so a false value also triggers a refresh.
        LiveEventBus.get("questionSuccess", Boolean::class.java)
            .observe(this, Observer { success: Boolean? ->
                ViewUtils.runOnUiThreadDelayed(Runnable { mPresenter?.refresh() }, 200)
            })

        LiveEventBus.get("questionDel", Boolean::class.java)
            .observe(this, Observer { del: Boolean? ->
                ViewUtils.runOnUiThreadDelayed(Runnable { mPresenter?.refresh() }, 200)
            })
    }

    override fun setupContent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Load-more stays off for the whole refresh and is re-enabled in
                    // onQuestionListLoaded. This keeps a scroll to the bottom from starting a
                    // second request against the list being replaced.
                    questionsListAdapter.loadMoreModule.isEnableLoadMore = false
                    mPresenter?.refresh()
                }
            })
        // 设置列表加载更多监听
        questionsListAdapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                mPresenter?.loadMore()
            }
        })
        questionsListAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                val question = questionsListAdapter.getItem(position)
                StatHelper.logEvent("answerlist_click", "问答列表点击")
                AnalyticsUtils.trackEvent("answer_click", "问答列表_点击")
                // 传递问题ID到详情页
                val bundle = Bundle().apply {
                    putString("parameter1", question.id)
                }
                navigateWithBundle(QuestionDetailActivity::class.java,bundle)
            }

        })
        requireView().findViewById<ImageView>(R.id.ivQuestion).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty uid means no signed-in user, so quick login starts and the post screen
                // is not opened.
                if (StringUtils.isEmpty(UserDataStore.instance.uid)) {
                    UserInfoManager.getInstance().startQuickLogin(getActivity())
                    return
                }
                val bundle1 = Bundle()
                bundle1.putBoolean(MilitaryConfig.IntentKeys.ANSWER,true)
                navigateWithBundle(PostSendActivity::class.java,bundle1)
            }
        })
    }

    override fun onQuestionListLoaded(bean: BaseBean<QuestionList>?, loadType: Int) {
        // Runs for every result, failures included, so the refresh header never keeps spinning.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(MilitaryConfig.maxWidth)
        questionsListAdapter.loadMoreModule.isEnableLoadMore = true
        if (mOnRefreshingListener != null && (1 == loadType || 2 == loadType)) {
            mOnRefreshingListener!!.onCancel()
        }

        if (bean == null) {
            // With no response body, the outcome depends on what is already shown. With items on
            // screen, type 3 marks the footer failed so it can be retried, while type 2 only shows
            // a toast. On an empty list, type 2 shows the error view and any other type shows the
            // empty view.
            if (!questionsListAdapter.data.isEmpty()) {
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    questionsListAdapter.loadMoreModule.loadMoreFail()
                }
            } else {
                if (2 == loadType) {
                    questionsListAdapter.setEmptyView(errorView)
                } else {
                    questionsListAdapter.setEmptyView(createEmptyView())
                }
            }
        } else {
            if (bean.isSuccess) {
                val data = bean.data
                if (data != null) {
                    // Type 1 replaces the list, type 3 appends to it, and type 2 leaves the data
                    // unchanged.
                    if (1 == loadType) {
                        questionsListAdapter.setList(data.cmtList)
                    } else if (3 == loadType) {
                        questionsListAdapter.addData(data.cmtList)
                    }
                    // An empty page ends paging. For example, an append that returns no items
                    // shows the end state in the footer instead of firing further loads. The empty
                    // view is set too, but it only appears while the adapter holds no items.
                    if (data.cmtList == null || data.cmtList.isEmpty()) {
                        questionsListAdapter.setEmptyView(createEmptyView())
                        questionsListAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        questionsListAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            } else {
                // A non-success response shows the server message and marks the footer failed,
                // whatever the load type.
                ToastUtils.showShort(bean.msg)
                questionsListAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun scrollToTopAndRefresh() {
        requireView().findViewById<RecyclerView>(R.id.rvList).smoothScrollToPosition(0)
        // autoRefresh animates the header and calls the refresh listener set in setupContent, so
        // this path also disables load-more before refreshing.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }
}
