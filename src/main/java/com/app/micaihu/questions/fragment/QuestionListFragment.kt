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
import com.blankj.utilcode.util.i1
import com.blankj.utilcode.util.t1
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.a.f_2
import com.scwang.smart.refresh.layout.c.g_2
import lib.mvp.BaseMvpActivity2

class QuestionListFragment : BaseMvpActivity2<AddQuestionView, AddQuestionPresenter>(), AddQuestionView {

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

    override fun initData() {
        questionsListAdapter.d1(getLoadingView())
        getPresenter()?.refresh()
    }

    override fun onUploadResult(bean: BaseBean<UploadFileResult>?) {
        super<AddQuestionView>.onUploadResult(bean)
    }

    private val questionsListAdapter by lazy {
        QuestionAnswerAdapter().apply {
            requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
                WrapContentLinearLayoutManager(this@QuestionListFragment.context)
            requireView().findViewById<RecyclerView>(R.id.rvList).adapter = this

            m0().H(true)           // 打开滚动到底就自动加载更多
            m0().K(false)
        }
    }

    override fun initEvent() {
        LiveEventBus.get("questionSuccess", Boolean::class.java)
            .observe(this, Observer { success: Boolean? ->
                t1.e(Runnable { getPresenter()?.refresh() }, 200)
            })

        LiveEventBus.get("questionDel", Boolean::class.java)
            .observe(this, Observer { del: Boolean? ->
                t1.e(Runnable { getPresenter()?.refresh() }, 200)
            })
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .a0(object : g_2 {
                override fun f(it: f_2) {
                    questionsListAdapter.m0().I(false)
                    getPresenter()?.refresh()
                }
            })
        // 设置列表加载更多监听
        questionsListAdapter.m0().a(object : com.chad.library.c.a.b0.k_2 {
            override fun a() {
                getPresenter()?.loadMore()
            }
        })
        questionsListAdapter.h(object : com.chad.library.c.a.b0.g_2 {
            override fun a(adapter: com.chad.library.c.a.f_2<*, *>, view: View, position: Int) {
                val question = questionsListAdapter.j0(position)
                StatHelper.logEvent("answerlist_click", "问答列表点击")
                AnalyticsUtils.logEventWithParams("answer_click", "问答列表_点击")
                // 传递问题ID到详情页
                val bundle = Bundle().apply {
                    putString("parameter1", question.id)
                }
                navigateWithBundle(QuestionDetailActivity::class.java,bundle)
            }

        })
        requireView().findViewById<ImageView>(R.id.ivQuestion).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (i1.g(UserDataStore.instance().getUserId())) {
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
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).w(MilitaryConfig.maxWidth)
        questionsListAdapter.m0().I(true)
        if (mOnRefreshingListener != null && (1 == loadType || 2 == loadType)) {
            mOnRefreshingListener!!.onCancel()
        }

        if (bean == null) {
            if (!questionsListAdapter.R().isEmpty()) {
                if (2 == loadType) {
                    ToastUtils.T(R.string.empty_network_error)
                } else {
                    questionsListAdapter.m0().E()
                }
            } else {
                if (2 == loadType) {
                    questionsListAdapter.d1(errorView)
                } else {
                    questionsListAdapter.d1(getEmptyView())
                }
            }
        } else {
            if (bean.isSuccess) {
                val data = bean.data
                if (data != null) {
                    if (1 == loadType) {
                        questionsListAdapter.r1(data.cmtList)
                    } else if (3 == loadType) {
                        questionsListAdapter.w(data.cmtList)
                    }
                    if (data.cmtList == null || data.cmtList.isEmpty()) {
                        questionsListAdapter.d1(getEmptyView())
                        questionsListAdapter.m0().D()
                    } else {
                        questionsListAdapter.m0().A()
                    }
                }
            } else {
                ToastUtils.W(bean.msg)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun scrollToTopAndRefresh() {
        requireView().findViewById<RecyclerView>(R.id.rvList).smoothScrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).B()
    }
}
