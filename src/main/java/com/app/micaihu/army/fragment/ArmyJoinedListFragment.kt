/*
 * Shows the posts of a joined army group in a pull-to-refresh list, with a header above the posts
 * for group info, upgrade state, sign-in and tasks. The presenter delivers each page to
 * onQuestionListLoaded. Depending on loadType, that method either replaces the list and refills
 * the header, or appends the page. When loading fails, it shows an empty view, an error view or a
 * toast. setupContent sends clicks to the detail, medal, image and post-send screens and sends
 * refresh and load-more to the presenter. loadData attaches the adapter, the scroll listener that
 * slides the post button aside, and the event-bus observers that trigger a refresh. Both lazy
 * properties read the fragment view, so they may only be touched after the view exists.
 */
package com.app.micaihu.army.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.ArmyJoinedListAdapter
import com.app.micaihu.army.callback.QuestionListActions
import com.app.micaihu.army.header.ArmyHeaderView
import com.app.micaihu.army.presenter.QuestionListPresenter
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.MilitaryConfig.IntentKeys
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.utils.InteractionHelper
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.army.activity.ArmyMedalListActivity
import com.app.micaihu.view.bean.QuestionList
import com.app.micaihu.view.main.topic.PostDetailActivity
import com.app.micaihu.view.main.topic.PostSendActivity
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.newsdetail.ImageShowActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ViewUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.mvp.BaseMvpFragment

class ArmyJoinedListFragment :
    BaseMvpFragment<QuestionListActions.ArmyJoinedView, QuestionListPresenter>(),
    QuestionListActions.ArmyJoinedView {

    /**
     * Created on first access, which must come after the view exists because it calls requireView.
     * On that first access it also sets the layout manager on rvList and adds the header, if there
     * is one. headerWithEmptyEnable keeps the header visible while the empty, loading or error
     * view is shown.
     */
    private val joinedArmyListAdapter: ArmyJoinedListAdapter by lazy {
        val adapter = ArmyJoinedListAdapter()
        val rvList = requireView().findViewById<RecyclerView>(R.id.rvList)
        rvList.setLayoutManager(
            WrapContentLinearLayoutManager(
                context
            )
        )
        headerView?.let { adapter.addHeaderView(it) }
        adapter.headerWithEmptyEnable = true
        adapter
    }

    /**
     * Null while the fragment has no context, in which case the adapter is built without a header.
     */
    private val headerView: ArmyHeaderView? by lazy {
        context?.let { ArmyHeaderView(it) }
    }

    /**
     * The scroll listener and the two slide animations share these flags. isTop and isBottom are
     * updated on every scroll event. isAnimatorEnd becomes true only when a slide-out finishes.
     */
    var isRecycleViewScroll = false
    var isTop = false
    var isBottom = false
    var isAnimatorEnd = false
    /**
     * Group id taken from armyGroupInfo on a loadType 1 result. It is passed to the post-send
     * screen and stays empty until such a result arrives.
     */
    private var gid: String = ""

    override fun createPresenter(): QuestionListPresenter {
        return QuestionListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.army_joined_list_fragment
    }

    override fun onQuestionListLoaded(bean: BaseBean<QuestionList>?, loadType: Int) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishRefresh(MilitaryConfig.maxWidth)

        // A null bean means no result at all. If the list is empty, the error or empty view takes
        // its place. If posts already exist, they are kept, and the failure is shown as a toast
        // when loadType is 2, or otherwise as a failed load-more.
        if (bean == null) {
            //数据为空
            if (joinedArmyListAdapter.data.isEmpty()) {
                if (2 == loadType) {
                    joinedArmyListAdapter.setEmptyView(errorView)
                } else {
                    joinedArmyListAdapter.setEmptyView(createEmptyView())
                }
            } else {
                if (2 == loadType) {
                    ToastUtils.showShort(R.string.empty_network_error)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
            }
        } else {
            if (bean.isSuccess) {
                bean.data?.let { d ->
                    if (1 == loadType) {
                        d.armyGroupInfo?.let {
                            gid = it.id
                            headerView?.setHeaderData(it)
                        }
                        headerView?.setArmyUpgrade(d.armyGroupUpgradeStatus)
                        headerView?.setSignData(d.mission?.signIn)
                        headerView?.setTaskData(d.mission?.missionList)

                        joinedArmyListAdapter.setList(d.cmtList)
                    } else if (3 == loadType) {
                        joinedArmyListAdapter.addData(d.cmtList)
                    }

                    //数据为空
                    if (d.cmtList.isNullOrEmpty()) {
                        joinedArmyListAdapter.setEmptyView(
                            createEmptyView(
                                text = "快来发第一篇军团帖子",
                                height = 300f
                            )
                        )
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore(MilitaryConfig.maxHeight)
                    }

                    // The header line state follows whether the adapter now holds any posts,
                    // across all pages, not only the page just received.
                    headerView?.setHeaderLine(joinedArmyListAdapter.data.isEmpty())
                }
            } else {
                // A non-success result shows the server message. Existing data is kept and any
                // pending load-more is marked failed.
                ToastUtils.showShort(bean.msg)
                refreshLayout.finishLoadMore(false)
            }
        }
    }


    /**
     * Shows the loading view as the empty view until the first result replaces it.
     */
    override fun lazyLoad() {
        joinedArmyListAdapter.setEmptyView(loadingView)
        mPresenter?.refresh()
    }

    override fun loadData() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // The rvList lookup here is the first access to joinedArmyListAdapter when lazyLoad has
        // not already run, so this line sets up the layout manager and header.
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = joinedArmyListAdapter

        //监听滚动为隐藏话题按钮
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(ScrollListener())
        // Each of the three events triggers the same refresh. The 200 ms delay runs it on the UI
        // thread after the event fires. The observers are bound to this fragment's lifecycle.
        LiveEventBus.get("armyTopicSuccess", Boolean::class.java).observe(this, Observer {
            ViewUtils.runOnUiThreadDelayed({ refreshData() }, 200)
        })

        LiveEventBus.get("armyEditNoticeSuccess", Boolean::class.java).observe(this, Observer {
            ViewUtils.runOnUiThreadDelayed({ refreshData() }, 200)
        })

        LiveEventBus.get("armyUpgradeSuccess", Boolean::class.java).observe(this, Observer {
            ViewUtils.runOnUiThreadDelayed({ refreshData() }, 200)
        })
    }

    override fun setupContent() {
        joinedArmyListAdapter.addChildClickViewIds(
            R.id.flLand, R.id.flComment, R.id.ivBigThumb,
            R.id.ivThumb0, R.id.ivThumb1, R.id.ivThumb2, R.id.ivHonourPic
        )
        // Each branch reads the post at the clicked position from the adapter. Only views
        // registered in the list above reach this listener.
        joinedArmyListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.flLand -> {
                    StatHelper.logEvent("teamlist_like", "军团_帖子列表点赞")
                    InteractionHelper.getInstance()
                        .praise(view as FrameLayout, null)
                }

                // Opens the medal list of the post's author, passing the author's uid.
                R.id.ivHonourPic -> {
                    val bean = joinedArmyListAdapter.getItem(position)
                    val bundle = Bundle()
                    bundle.putString(IntentKeys.TO_UID, bean.uid)
                    navigateWithBundle(ArmyMedalListActivity::class.java, bundle)
                }

                // Opens the post detail the same way as a plain item click, but without the
                // eventValue extra. Both paths use request code 10001.
                R.id.flComment -> {
                    StatHelper.logEvent("teamlist_comment", "军团_帖子列表评论")
                    val bean = joinedArmyListAdapter.getItem(position)
                    val intent =
                        Intent(context, PostDetailActivity::class.java)
                    intent.putExtra("parameter1", bean.id)
                    intent.putExtra(
                        "COMMENT_SUM",
                        bean.replyNum
                    )
                    intent.putExtra(
                        "PARISE_SUM",
                        bean.praiseNum
                    )
                    startActivityForResult(intent, 10001)
                    activity?.overridePendingTransition(
                        R.anim.base_slide_right_in, R.anim.base_slide_remain
                    )
                }

                // The big thumbnail and the first small thumbnail both open the viewer at index 0.
                // The other thumbnails open it at their own index, 1 or 2.
                R.id.ivBigThumb, R.id.ivThumb0 -> {
                    val bean = joinedArmyListAdapter.getItem(position)
                    openImageViewer(bean.imgList, 0)
                }

                R.id.ivThumb1 -> {
                    val bean = joinedArmyListAdapter.getItem(position)
                    openImageViewer(bean.imgList, 1)
                }

                R.id.ivThumb2 -> {
                    val bean = joinedArmyListAdapter.getItem(position)
                    openImageViewer(bean.imgList, 2)
                }

                else -> {}
            }
        }
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A pull-to-refresh turns off the adapter's own load-more module, so paging is driven by
        // the refresh layout's load-more listener, and then asks the presenter for the first page
        // again.
        refreshLayout.setOnRefreshListener {
            joinedArmyListAdapter.loadMoreModule.isEnableLoadMore = false
            mPresenter?.refresh()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter?.loadMore()
        }

        joinedArmyListAdapter.setOnItemClickListener { adapter, view, position ->
            StatHelper.logEvent("teamlist_click", "军团_帖子列表点击")
            AnalyticsUtils.trackEvent("topiclist_click", "军团")
            val bean = joinedArmyListAdapter.getItem(position)
            val intent = Intent(context, PostDetailActivity::class.java)
            intent.putExtra("parameter1", bean.id)
            intent.putExtra(IntentKeys.eventValue, "军团")
            intent.putExtra(
                "COMMENT_SUM",
                bean.replyNum
            )
            intent.putExtra(
                "PARISE_SUM",
                bean.praiseNum
            )
            startActivityForResult(intent, 10001)
            activity?.overridePendingTransition(
                R.anim.base_slide_right_in, R.anim.base_slide_remain
            )
        }

        //话题
        requireView().findViewById<ImageView>(R.id.ivTopic)
            .setOnClickListener(object : View.OnClickListener {
                // The post is sent for the current gid, which is an empty string if no group info
                // has loaded yet.
                override fun onClick(v: View) {
                    StatHelper.logEvent("team_post", "军团_发帖")
                    val intent = Intent(context, PostSendActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(IntentKeys.ID, gid)
                    intent.putExtras(bundle)
                    ActivityUtils.startActivity(intent)
                }
            })
    }

    /**
     * Hides the post button while the list is dragged or flinging, and brings it back when
     * scrolling stops.
     */
    private inner class ScrollListener() :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    //停止滑动
                    isRecycleViewScroll = false
                    slideInTopicButton()
                }

                RecyclerView.SCROLL_STATE_DRAGGING,
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    // Only the first drag or settle of a scroll starts a slide-out. The button
                    // also stays in place when the list is already at its top or bottom edge, as
                    // recorded by the previous onScrolled.
                    if (!isRecycleViewScroll &&
                        !isBottom &&
                        !isTop
                    ) {
                        isRecycleViewScroll = true
                        slideOutTopicButton()
                    }
                }
            }
        }

        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)
            // Direction 1 checks for more content below and -1 checks for more content above. For
            // example, a list shorter than the screen sets both isTop and isBottom to true, so the
            // button never slides out.
            val canScrollDown =
                recyclerView.canScrollVertically(1)
            val canScrollUp =
                recyclerView.canScrollVertically(-1)
            isBottom = !canScrollDown
            isTop = !canScrollUp
        }
    }

    //拖拽操作按钮
    @SuppressLint("ObjectAnimatorBinding")
    private fun slideOutTopicButton() {
        // Cleared before starting, so an idle state reached during the 600 ms slide delays the
        // return.
        isAnimatorEnd = false
        // Animates translationX from its current value to 70 dp, pushing the button to the right
        // by that amount.
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                requireView().findViewById<ImageView>(R.id.ivTopic), "translationX",
                SizeUtils.dp2px(70F).toFloat()
            )
        animator.setDuration(600)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                isAnimatorEnd = true
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * The image list and start index go to the image viewer as parameter1 and parameter2.
     */
    private fun openImageViewer(imgList: ArrayList<String?>?, position: Int) {
        val intent = Intent(context, ImageShowActivity::class.java)
        intent.putStringArrayListExtra("parameter1", imgList)
        intent.putExtra("parameter2", position)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain)
    }

    //拖拽操作按钮
    @SuppressLint("ObjectAnimatorBinding")
    private fun slideInTopicButton() {
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                requireView().findViewById<ImageView>(R.id.ivTopic),
                "translationX",
                0f
            )
        animator.setDuration(600)
        // If the last slide-out has not completed (or none has run since the fragment started),
        // the return waits 1200 ms. Otherwise it starts at once and animates translationX back to
        // 0 over 600 ms.
        if (!isAnimatorEnd) {
            animator.startDelay = 1200
        }
        animator.start()
    }

    /**
     * Reloads the first page and scrolls the list back to the top. view is null-checked so a call
     * after the view is destroyed only refreshes.
     */
    fun refreshData() {
        mPresenter?.refresh()
        view?.findViewById<RecyclerView>(R.id.rvList)?.smoothScrollToPosition(0)
    }
}
