/*
 * Captcha login screen for a phone number passed in the intent. initView shows the number, starts
 * the 60-second resend countdown and brings up the keyboard. Once all digits are entered, the
 * presenter logs in with the phone and code, and the answer goes through onUserLoginResult. The
 * resend link asks the presenter for a new code with type "5". The countdown Disposable is shared
 * by startCountdown and onDestroy and is disposed before each restart.
 */
package com.app.micaihu.view.login.activity

import android.annotation.SuppressLint
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.tuo.customview.VerificationCodeView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.login_phone_code_activity.*
import lib.mvp.BaseMvpActivity
import java.util.concurrent.TimeUnit

/**
 * 输入短信验证码登录（验证码已由上一页发送）
 */
class PhoneCodeActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {

    private var phone: String = ""
    private var forceLogin = false
    private var countdown: Disposable? = null

    override fun getLayoutId(): Int = R.layout.login_phone_code_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun initView() {
        phone = intent.getStringExtra(MilitaryConfig.IntentKeys.PHONE) ?: ""
        forceLogin = SPUtils.getInstance().getBoolean(PreferenceKeys.forceLogin)
        tvPhone.text = phone
        startCountdown()
        // View.postDelayed holds the keyboard request until the view is attached to a window.
        verificationCodeView.postDelayed({ KeyboardUtils.showSoftInput(verificationCodeView.editText) }, 500L)
    }

    override fun initListener() {
        verificationCodeView.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                mPresenter?.loginWithCaptcha(phone, verificationCodeView.inputContent)
            }

            override fun deleteContent() {
            }
        })
        tvLoginCode.setOnClickListener {
            mPresenter?.bindByType(phone, "5")
        }
    }

    /** 60 秒内不能重新获取验证码 */
    @SuppressLint("SetTextI18n", "AutoDispose")
    private fun startCountdown() {
        // Disposing the previous timer first keeps two countdowns from writing the label at the
        // same time after a resend.
        countdown?.dispose()
        // intervalRange emits 1 to 60, the first value at once and then one per second, so the
        // label runs from "59s" down to "0s". Completion re-enables the link and restores its
        // text. For example, the 10th tick (times = 10) shows 50 seconds left.
        countdown = Flowable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { times: Long ->
                tvLoginCode.isEnabled = false
                // The link is disabled on every tick, so a resend is possible only after
                // completion.
                tvLoginCode.text = (60 - times).toString() + "s后重新获取"
            }
            .doOnComplete {
                tvLoginCode.isEnabled = true
                tvLoginCode.text = "获取验证码"
            }.subscribe()
    }

    /** 重新发送验证码的结果 */
    override fun onBindResult(bean: BaseBean<Any?>?) {
        when {
            bean == null -> ToastUtils.showShort(getString(R.string.net_error))
            // Only a successful resend restarts the countdown. A null answer counts as a network
            // error, and a failure shows the server message.
            bean.isSuccess -> {
                ToastUtils.showShort("验证码已发送成功，请注意查收")
                startCountdown()
            }
            else -> ToastUtils.showShort(bean.msg)
        }
    }

    /** 验证码登录结果 */
    override fun onBindPhone(bean: BaseBean<UserInfor?>?) {
        onUserLoginResult(bean, forceLogin)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops ticks from updating views after the screen is gone.
        countdown?.dispose()
    }
}
