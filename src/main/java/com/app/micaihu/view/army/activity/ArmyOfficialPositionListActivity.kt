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
    private val adapter: ArmyGradeAdapter by lazy {
        ArmyGradeAdapter().apply {
            rvList.layoutManager = WrapContentLinearLayoutManager(getActivityContext())
            rvList.adapter = this
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_title_rv
    }

    override fun initData() {
       presenter?.loadCurrentMember()
    }

    override fun initListener() {
        refreshLayout.a0(object : com.scwang.smart.refresh.layout.c.g {
            override fun f(it: com.scwang.smart.refresh.layout.a.f) {
                presenter?.loadCurrentMember()
            }
        })
        adapter.apply {
            this.h(object : com.chad.library.c.a.b0.g {
                override fun a(
                    quickAdapter: com.chad.library.c.a.f<*, *>,
                    view: View,
                    position: Int
                ) {
                    val grade: ArmyGrade = adapter.j0(position)
                    if (1 == grade.permission) {
                        val bundle = Bundle()
                        bundle.putString(Config.Extra.id, groupId)
                        bundle.putString(Config.Extra.LEVEL, grade.level)
                        openActivity(ArmyOfficialPositionCurrentListActivity::class.java, bundle)
                    } else {
                        ToastUtils.W("没有权限");
                    }

                }
            })
        }

    }

    override fun initBundleData(bundle: Bundle) {
        groupId = bundle.getString(Config.Extra.id, "")
    }

    override fun createPresenter(): ArmyPresenter2 {
        return ArmyPresenter2(groupId)
    }

    override fun onGradesLoaded(bean: BaseBean<MutableList<ArmyGrade>>?) {
        refreshLayout.w(Config.maxWidth)
        if (null == bean) {
            adapter.d1(getErrorView())
        } else {
            if (bean.isSuccess) {
                adapter.d1(getEmptyView())
                bean.data?.apply {
                    adapter.r1(this)
                }
            } else {
                ToastUtils.W(bean.msg);
            }

        }
    }
}
