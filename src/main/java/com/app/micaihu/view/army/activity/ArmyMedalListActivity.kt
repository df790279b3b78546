/*
 * Shows three three-column grids of medals (user, army and activity) plus a user header for the
 * uid passed in the launch bundle. initView sends toUid to the presenter, so handleArguments must
 * set it first. The presenter answers through showHonourData, which fills the grids, header and
 * count labels, or toasts the error message. Tapping any medal only shows a toast.
 */
package com.app.micaihu.view.army.activity

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.HonourAdapter
import com.app.micaihu.army.callback.HonourContract
import com.app.micaihu.army.header.HonourHeaderView
import com.app.micaihu.army.presenter.HonourPresenter
import com.app.micaihu.constant.Config
import com.app.micaihu.view.bean.ArmyHonour
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.army_medal_list_activity.*

import lib.mvp.BaseMvpActivity

/**
 * 军团勋章展示页面
 */
class ArmyMedalListActivity : BaseMvpActivity<HonourContract.ArmyHonourView, HonourPresenter>(), HonourContract.ArmyHonourView {


    /**
     * Lazy, so the first access also gives its RecyclerView a three-column grid; that access must
     * come after the layout is inflated, as initView does.
     */
    private val armyUserHonourAdapter: HonourAdapter by lazy {
        HonourAdapter().apply {
            rvUserHonour.layoutManager = GridLayoutManager(mContext, 3)
        }
    }

    private val armyHonourAdapter: HonourAdapter by lazy {
        HonourAdapter().apply {
            rvArmyHonour.layoutManager = GridLayoutManager(mContext, 3)
        }
    }

    private val armyActivityHonorAdapter: HonourAdapter by lazy {
        HonourAdapter().apply {
            rvActivityHonour.layoutManager = GridLayoutManager(mContext, 3)
        }
    }

    private val armyHonourHeader by lazy { HonourHeaderView(mContext) }

    /**
     * Stays empty if the bundle lacks the key, and is passed to loadHonour unchanged.
     */
    var toUid: String = ""

    override fun getLayoutId(): Int {
        return R.layout.army_medal_list_activity
    }

    override fun handleArguments(bundle: Bundle) {
        toUid = bundle.getString(Config.Extra.toUid, "")
    }

    override fun createPresenter(): HonourPresenter {
        return HonourPresenter()
    }

    override fun initView() {
        rvArmyHonour.adapter = armyHonourAdapter
        rvActivityHonour.adapter = armyActivityHonorAdapter
        rvUserHonour.adapter = armyUserHonourAdapter
        // Safe-call: with no presenter, nothing is loaded and no error is shown.
        mPresenter?.loadHonour(toUid)
        // The header is added empty; setUserData fills it later, once data arrives.
        rlHeader.addView(armyHonourHeader)
    }

    override fun initListener() {
        armyUserHonourAdapter.setOnItemClickListener { _, _, _ ->
            ToastUtils.showShort("后续版本开放")
        }

        armyHonourAdapter.setOnItemClickListener { _, _, _ ->
            ToastUtils.showShort("加入军团即可获得勋章")
        }

        armyActivityHonorAdapter.setOnItemClickListener { _, _, _ ->
            ToastUtils.showShort("加入军团即可获得勋章")
        }
    }

    /**
     * A null bean is ignored. A success with null data, or a null userInfo, leaves the screen as
     * it was.
     */
    override fun showHonourData(bean: BaseBean<ArmyHonour?>?) {
        if (bean != null) {
            if (bean.isSuccess) {
                bean.data?.let { honour ->
                    honour.userInfo?.let {
                        armyHonourHeader.setUserData(it)
                    }
                    armyUserHonourAdapter.setList(honour.userHonour)
                    armyHonourAdapter.setList(honour.armyHonour)
                    armyActivityHonorAdapter.setList(honour.activityHonour)
                    tvUserHonourNum.text = honour.userHonourNum
                    tvArmyHonourNum.text = honour.armyHonourNum
                    tvActivityHonourNum.text = honour.activityNum
                }
            } else {
                // On failure the server's message is toasted and the lists keep their old
                // contents.
                ToastUtils.showShort(bean.msg)
            }
        }
    }

}
