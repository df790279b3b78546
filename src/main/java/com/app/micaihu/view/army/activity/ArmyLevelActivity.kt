/*
 * Screen that shows one group's level, gold, member count and founding time. initView reads the
 * group id from the intent and wires the back button. initData sends the presenter request with
 * the stored user id and that group id, and the presenter answers through onDetailLoaded, which
 * fills four text views from armyGroupInfo. gid starts empty and is set only in initView, so a
 * request sent before initView would carry an empty id.
 */
package com.app.micaihu.view.army.activity

import android.widget.ImageView
import android.widget.TextView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.callback.ArmyDetailContract
import com.app.micaihu.army.presenter.ArmyPresenter
import com.app.micaihu.constant.Config
import com.app.micaihu.view.bean.ArmyDetail
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import lib.mvp.BaseMvpActivity

/**
 * 军团等级：等级、军币、成员数与成立时间
 */
class ArmyLevelActivity : BaseMvpActivity<ArmyDetailContract.ArmyInfoListener, ArmyPresenter>(),
    ArmyDetailContract.ArmyInfoListener {
    private var gid: String = ""

    override fun getLayoutId(): Int {
        return R.layout.army_level_activity
    }

    override fun createPresenter(): ArmyPresenter {
        return ArmyPresenter()
    }

    override fun initView() {
        gid = intent.getStringExtra(Config.Extra.id) ?: ""
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }
    }

    override fun initData() {
        mPresenter?.inviteMember(UserDataStore.instance.uid, gid)
    }

    /**
     * A null result counts as a network failure, and a failed result shows the server message. On
     * success, a missing data or armyGroupInfo leaves the views as laid out and shows no message.
     */
    override fun onDetailLoaded(result: BaseBean<ArmyDetail?>?) {
        if (result == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (!result.isSuccess) {
            ToastUtils.showShort(result.msg)
            return
        }
        result.data?.armyGroupInfo?.let {
            findViewById<TextView>(R.id.tvLevel)?.text = it.level
            findViewById<TextView>(R.id.tvGold)?.text = it.gold
            findViewById<TextView>(R.id.tvMember)?.text = it.member
            findViewById<TextView>(R.id.tvAddTime)?.text = it.addtime
        }
    }
}
