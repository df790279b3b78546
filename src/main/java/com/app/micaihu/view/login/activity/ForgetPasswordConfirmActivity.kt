package com.app.micaihu.view.login.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInforManager
import com.app.micaihu.constant.Config
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.u
import h.a.a.c.s
import h.a.a.d.f_2
import h.a.a.g.g_2
import kotlinx.android.synthetic.main.login_forget_password_confirm_activity.*
import lib.mvp.BaseMvpActivity
import java.util.concurrent.TimeUnit

class ForgetPasswordConfirmActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {

    private var mdDisposable: f_2? = null

    var phone: String = ""
    private var phoneText = ""

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun parseBundle(bundle: Bundle) {
        phone = bundle.getString(Config.Extra.phone, "")
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (phone.length==11){
            presenter?.bindByType(phone, "1")
            phoneText = phone.toString().replaceRange(3, 7, "****")
        }else{
            phoneText = phone
        }

        tvDesc.text = "账号已与${phoneText}绑定\n请输入验证码，确认身份"

    }

    override fun setListeners() {
        tvCode.setOnClickListener {
            //获取验证码
            presenter?.bindByType(phone, "1")
        }

        tvOk.setOnClickListener {
            if (etCode.text.toString().isEmpty()){
                ToastUtils.W("请输入验证码")
                return@setOnClickListener
            }
            if (etPassWord1.text.toString() != etPassWord2.text.toString()){
                ToastUtils.W("密码不一致")
                return@setOnClickListener
            }
            presenter?.bindNewPhone(phone, etCode.text.toString(),
                etPassWord1.text.toString(), "2")
        }

        ivPassWord1.setOnClickListener {
            if (isShowPassWord1) {
                etPassWord1.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivPassWord1.setImageResource(R.mipmap.login_password_hint)
            } else {
                etPassWord1.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivPassWord1.setImageResource(R.mipmap.login_password_show)
            }
            etPassWord1.setSelection(etPassWord1.text.toString().length)
            isShowPassWord1 = !isShowPassWord1
        }

        ivPassWord2.setOnClickListener {
            if (isShowPassWord2) {
                etPassWord2.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivPassWord2.setImageResource(R.mipmap.login_password_hint)
            } else {
                etPassWord2.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivPassWord2.setImageResource(R.mipmap.login_password_show)
            }
            etPassWord2.setSelection(etPassWord2.text.toString().length)
            isShowPassWord2 = !isShowPassWord2
        }

        etPassWord1.addTextChangedListener(textWatcher)
        etPassWord2.addTextChangedListener(textWatcher)
    }

    private var isShowPassWord1: Boolean = false
    private var isShowPassWord2: Boolean = false

    var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            tvOk.isEnabled = (etPassWord1.text.toString().isNotEmpty() && etPassWord2.text.toString().isNotEmpty())
        }

    }



    override fun getLayoutId(): Int {
        return R.layout.login_forget_password_confirm_activity
    }

    override fun onBindResult(bean: BaseBean<Any>?) {
        if (bean == null) {
            ToastUtils.W(getString(R.string.net_error))
            tvCode.isEnabled = true
            tvCode.setTextColor(u.a(R.color.app_theme))
            tvCode.text = "获取验证码"
            return
        }
        if (bean.isSuccess()) {
            ToastUtils.W("验证码已发送成功，请注意查收")
            startCountdown()
        } else {
            tvCode.isEnabled = true
            tvCode.setTextColor(u.a(R.color.app_theme))
            tvCode.text = "获取验证码"
            ToastUtils.W(bean.msg)
        }
    }

    @SuppressLint("SetTextI18n", "AutoDispose")
    private fun startCountdown() {
        mdDisposable?.dispose()
        mdDisposable = s
            .R3(1, 60, 0L, 1, TimeUnit.SECONDS)
            .Q6(h.a.a.n.b.e())
            .N4(h.a.a.a.e.b.d())
            .r2(object : g_2<Long> {
                override fun accept(countDown:Long) {
                    tvCode.isEnabled = false
                    tvCode.setTextColor(u.a(R.color.color999))
                    tvCode.text = "${60 - countDown}s后重新获取"
                }
            }).l2(object : h.a.a.g.a {
                override fun run() {
                    tvCode.isEnabled = true
                    tvCode.setTextColor(u.a(R.color.app_theme))
                    tvCode.text = "获取验证码"
                }
            }).a()
    }



    override fun onCodeResult(bean: BaseBean<Any>?) {
        if (bean == null) {
            ToastUtils.W(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess()) {
            UserInforManager.getInstance().getUserInfo()?.let {
                it.password = etPassWord1.text.toString()
                UserInforManager.getInstance().saveUserInfo(it)
            }
            ActivityUtils.f(ForgetPasswordActivity::class.java)
            ActivityUtils.f(ForgetPasswordConfirmActivity::class.java)
        }
        ToastUtils.W(bean.msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

}
