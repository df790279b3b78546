/*
 * Shows a group's grade list and lets the user open a grade's detail screen. The group id comes
 * from the launch arguments and is handed to the presenter when it is created. initData and
 * pull-to-refresh both ask the presenter to load, and grades come back through onGradesLoaded to
 * fill the adapter. Tapping a grade opens the next screen only when its permission equals 1.
 */
package com.app.micaihu.view.army.activity

import android.os.Bundle
import android.view.View
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.ArmyGradeAdapter
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.constant.Config
import com.app.micaihu.view.bean.ArmyGrade
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.view_common_title_rv.*
import lib.mvp.BaseMvpActivity

/**
 * @Description:官职列表
 */
class ArmyOfficialPositionListActivity :
    BaseMvpActivity<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(),
    ArmyMemberContract.ArmyMemberListener {
    private var groupId: String = ""
    /**
     * Lazy, so the first access attaches the layout manager and adapter to rvList; that access
     * must come after the layout is inflated.
     */
    private val adapter: ArmyGradeAdapter by lazy {
        ArmyGradeAdapter().apply {
            rvList.layoutManager = WrapContentLinearLayoutManager(mActivity)
            rvList.adapter = this
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_title_rv
    }

    override fun initData() {
       mPresenter?.loadCurrentMember()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                mPresenter?.loadCurrentMember()
            }
        })
        adapter.apply {
            this.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
                override fun onItemClick(
                    quickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The listener's quickAdapter argument is ignored; the item is read from this
                    // screen's own adapter.
                    val grade: ArmyGrade = adapter.getItem(position)
                    if (1 == grade.permission) {
                        val bundle = Bundle()
                        bundle.putString(Config.Extra.id, groupId)
                        // Both the group id and the grade level travel on, so the next screen
                        // knows which grade of which group to show.
                        bundle.putString(Config.Extra.LEVEL, grade.level)
                        openActivity(ArmyOfficialPositionCurrentListActivity::class.java, bundle)
                    } else {
                        ToastUtils.showShort("没有权限");
                    }

                }
            })
        }

    }

    override fun handleArguments(bundle: Bundle) {
        // This must run before createPresenter, or the presenter would be built with an empty id.
        groupId = bundle.getString(Config.Extra.id, "")
    }

    override fun createPresenter(): ArmyPresenter2 {
        return ArmyPresenter2(groupId)
    }

    override fun onGradesLoaded(bean: BaseBean<List<ArmyGrade>?>?) {
        refreshLayout.finishRefresh(Config.maxWidth)
        if (null == bean) {
            // A null bean shows the error view instead of any empty-state view.
            adapter.setEmptyView(errorView)
        } else {
            if (bean.isSuccess) {
                adapter.setEmptyView(createEmptyView())
                // On success with null data, the previous list stays; only the empty view is
                // replaced.
                bean.data?.apply {
                    adapter.setList(this)
                }
            } else {
                // On failure the current list is left as it is and only the message is toasted.
                ToastUtils.showShort(bean.msg);
            }

        }
    }
}
