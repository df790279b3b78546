/*
 * Lets the user apply to join a group identified by the id passed in the extras. Tapping tvJoin
 * sends the typed reason and gid through the presenter's sendArmyMessage. The presenter callback
 * onLeaveResult shows a network-error toast when it gets no result. On success it posts true on
 * the "joinArmySuccess" event channel and closes the screen. A character counter updates after
 * every edit.
 */
package com.app.micaihu.view.army.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.constant.Config
import com.app.micaihu.army.callback.ArmyDetailContract
import com.app.micaihu.army.presenter.ArmyPresenter
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.army_join_activity.*
import lib.mvp.BaseMvpActivity

/**
 * Description:加入军队页面
 */

class ArmyJoinActivity : BaseMvpActivity<ArmyDetailContract.ArmyInfoListener, ArmyPresenter>(), ArmyDetailContract.ArmyInfoListener {

    /**
     * Empty when the extra is missing; it is still sent as is.
     */
    private var gid: String = ""
    override fun getLayoutId(): Int {
        return R.layout.army_join_activity
    }

    override fun createPresenter(): ArmyPresenter {
        return ArmyPresenter()
    }

    override fun onLeaveResult(bean: BaseBean<Any?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
        } else {
            if (bean.isSuccess) {
                // Posted before finish so observers elsewhere learn of the join even though this
                // screen closes.
                LiveEventBus.get<Boolean>("joinArmySuccess").post(true)
                finish()
            }
            // Shown on both success and failure, using the server's message text.
            ToastUtils.showShort(bean.msg)
        }
    }

    override fun handleArguments(bundle: Bundle) {
        gid = bundle.getString(Config.Extra.id, "")
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(rlTitle)
    }

    override fun initListener() {
        ivBack.setOnClickListener { finish() }
        tvJoin.setOnClickListener {
            // Only an empty field is rejected; text of spaces alone passes and is sent.
            if (etContent.text.toString().isEmpty()) {
                ToastUtils.showShort("请输入申请理由")
            } else {
                mPresenter?.sendArmyMessage(gid, etContent.text.toString())
            }
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Displays the current length over a fixed 20, for example seven characters give
                // "7/20字".
                tvLimit.text = "${etContent.text.length}/${20}字"
            }

        })
    }
}
