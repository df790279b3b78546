/*
 * Requests an SMS code for the phone number typed into etPhone and, once a successful BaseBean
 * arrives through the LoginView callback onCheckSuccess, opens ForgetPasswordConfirmActivity with
 * that number. The request goes through the LoginPresenter built in createPresenter.
 */
package com.app.micaihu.view.login.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.micaihu.view.set.AliFeedBackActivity
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.login_forget_pass_activity.*
import lib.mvp.BaseMvpActivity

class ForgetPasswordActivity (): BaseMvpActivity<Contract.LoginView, LoginPresenter>(),
    Contract.LoginView {

    protected override fun getLayoutId(): Int {
        return R.layout.login_forget_pass_activity
    }

    override fun initListener() {
        tvLogin.setOnClickListener {
            // If mPresenter is null the safe call sends nothing; the text is passed untrimmed.
            mPresenter?.requestSmsCode(etPhone.text.toString())
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables the button, even only spaces, and clearing the field
                // disables it again.
                tvLogin.setEnabled(etPhone.text.toString().length > 0)
            }
        })

        tvFeed.setOnClickListener { openActivity(AliFeedBackActivity::class.java) }
    }

    protected override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    protected override fun initData() {

    }

    override fun onCheckSuccess(bean : BaseBean<Any?>?) {
        // A null bean is reported as a network error.
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess) {
            var bundle = Bundle()
            // The number is read from the field again when the reply arrives, so edits made after
            // tapping are what get passed on.
            bundle.putString(MilitaryConfig.IntentKeys.PHONE,etPhone.text.toString())
            openActivity(ForgetPasswordConfirmActivity::class.java,bundle)
        } else {
            // A failed reply shows the server's msg as a toast.
            ToastUtils.showShort(bean.msg)
        }
    }

}
