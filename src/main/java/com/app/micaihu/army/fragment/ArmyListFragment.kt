/*
 * Hosts one of two child fragments, chosen by whether the current user's army group is active.
 * loadData asks the presenter for the first page. showArmyList reads the result and calls
 * showContentFragment, which replaces flContent with ArmyJoinedListFragment or
 * JoinArmyListFragment. setupContent subscribes to five LiveEventBus events: login, logout,
 * joining, leaving and creating an army. Each true value reloads the first page, which runs the
 * same choice again.
 */
package com.app.micaihu.army.fragment

import androidx.lifecycle.Observer
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.callback.ArmyContract.ArmyListView
import com.app.micaihu.army.presenter.ArmyListPresenter
import com.app.micaihu.view.bean.ArmyList
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.mvp.BaseMvpActivity2

/**
 * 部队列表 Fragment
 */
class ArmyListFragment : BaseMvpActivity2<ArmyListView, ArmyListPresenter>(), ArmyListView {

    override fun getLayoutId(): Int {
        return R.layout.army_list_fragment
    }

    override fun lazyLoad() {

    }

    override fun setupContent() {
        // Observers are bound to this lifecycle owner. Each one ignores false values and posts the
        // reload to the UI thread after a 100 ms delay.
        LiveEventBus.get("loginSuccess", Boolean::class.java).observe(this,
            Observer {
                LogUtils.i(classTag, "loginSuccess->$it")
                if (it) {
                    ViewUtils.runOnUiThreadDelayed(Runnable { mPresenter?.reloadFirstPage()}, 100)
                }
            })
        LiveEventBus.get("logOutSuccess", Boolean::class.java).observe(this,
            Observer {
                LogUtils.i(classTag, "logOutSuccess->$it")
                if (it) {
                    ViewUtils.runOnUiThreadDelayed(Runnable {  mPresenter?.reloadFirstPage() }, 100)
                }
            })

            LiveEventBus.get("joinArmySuccess", Boolean::class.java).observe(this,
            Observer {
                LogUtils.i(classTag, "joinArmySuccess->$it")
                if (it) {
                    ViewUtils.runOnUiThreadDelayed(Runnable { mPresenter?.reloadFirstPage() }, 100)
                }
            })

        LiveEventBus.get("signOutArmySuccess", Boolean::class.java).observe(this,
            Observer {
                LogUtils.i(classTag, "signOutArmySuccess->$it")
                if (it) {
                    ViewUtils.runOnUiThreadDelayed(Runnable { mPresenter?.reloadFirstPage() }, 100)
                }
            })

        LiveEventBus.get("armyCreateSuccess", Boolean::class.java).observe(this,
            Observer {
                LogUtils.i(classTag, "armyCreateSuccess->$it")
                if (it) {
                    ViewUtils.runOnUiThreadDelayed(Runnable { mPresenter?.reloadFirstPage() }, 100)
                }
            })
    }

    override fun loadData() {
        // The first load uses the same reload path that the bus events trigger.
        mPresenter?.reloadFirstPage()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): ArmyListPresenter {
        return ArmyListPresenter()
    }

    private fun showContentFragment(isJoinArmy: Boolean) {
        val beginTransaction = childFragmentManager.beginTransaction()
        // The joined list needs both a non-empty uid and isJoinArmy. A user with an empty uid gets
        // JoinArmyListFragment even when isJoinArmy is true.
        if (UserDataStore.instance.uid.isNotEmpty() && isJoinArmy) {
            beginTransaction.replace(R.id.flContent, ArmyJoinedListFragment())
        } else {
            beginTransaction.replace(R.id.flContent, JoinArmyListFragment())
        }
        // commitAllowingStateLoss lets the replace run even after state is saved; such a change
        // may be lost if the fragment is restored.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * A null result, an unsuccessful result, missing data or a missing myArmyGroup all show the
     * join list.
     */
    override fun showArmyList(result: BaseBean<ArmyList>?, loadType: Int) {
        if (result == null) {
            showContentFragment(false)
            return
        }
        if (result.isSuccess) {
            val data = result.data
            if (null == data) {
                showContentFragment(false)
            } else {
                val myArmyGroup = data.myArmyGroup
                if (null == myArmyGroup) {
                    showContentFragment(false)
                } else {
                    // Only the exact string "1" counts as joined. For example, status "0" or a
                    // null status shows the join list.
                    if ("1" == myArmyGroup.status) {
                        showContentFragment(true)
                    } else {
                        showContentFragment(false)
                    }
                }
            }
        } else {
            showContentFragment(false)
        }
    }
}
