/*
 * Second step of password recovery: it takes a phone number from the launch bundle, asks for a
 * verification code, shows the number partly masked, and submits the code with a new password
 * through LoginPresenter. Code requests go through bindByType with type "1", and submission goes
 * through bindNewPhone with type "2". The results return in onBindResult and onCodeResult. A
 * successful code request starts a 60-second countdown held in mdDisposable, and onDestroy
 * disposes it. A shared text watcher enables the confirm button only while both password fields
 * are non-empty.
 */
package com.app.micaihu.view.login.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.constant.Config
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.login_forget_password_confirm_activity.*
import lib.mvp.BaseMvpActivity
import java.util.concurrent.TimeUnit

class ForgetPasswordConfirmActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {

    /**
     * Countdown subscription; it is replaced on each successful code request and disposed in
     * onDestroy.
     */
    private var mdDisposable: Disposable? = null

    var phone: String = ""
    private var phoneText = ""

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun handleArguments(bundle: Bundle) {
        // A missing extra gives an empty string, so initData takes the unmasked branch.
        phone = bundle.getString(Config.Extra.phone, "")
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Only an 11-character number is masked and triggers an automatic code request;
        // replaceRange(3, 7) replaces indices 3 to 6, so "13812345678" shows as "138****5678".
        if (phone.length==11){
            mPresenter?.bindByType(phone, "1")
            phoneText = phone.toString().replaceRange(3, 7, "****")
        }else{
            phoneText = phone
        }

        tvDesc.text = "账号已与${phoneText}绑定\n请输入验证码，确认身份"

    }

    override fun initListener() {
        tvCode.setOnClickListener {
            //获取验证码
            mPresenter?.bindByType(phone, "1")
        }

        tvOk.setOnClickListener {
            // The code is checked before the passwords. Password emptiness is not checked here,
            // only equality.
            if (etCode.text.toString().isEmpty()){
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            if (etPassWord1.text.toString() != etPassWord2.text.toString()){
                ToastUtils.showShort("密码不一致")
                return@setOnClickListener
            }
            mPresenter?.bindNewPhone(phone, etCode.text.toString(),
                etPassWord1.text.toString(), "2")
        }

        ivPassWord1.setOnClickListener {
            // False means the field is hidden, so the first tap reveals the text.
            if (isShowPassWord1) {
                etPassWord1.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivPassWord1.setImageResource(R.mipmap.login_password_hint)
            } else {
                etPassWord1.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivPassWord1.setImageResource(R.mipmap.login_password_show)
            }
            // Puts the cursor back at the end after the input type changes.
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

    /**
     * True while the matching field shows plain text; each tap flips it after the new type is
     * applied.
     */
    private var isShowPassWord1: Boolean = false
    private var isShowPassWord2: Boolean = false

    var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Both fields are read instead of s because one watcher serves both fields.
            tvOk.isEnabled = (etPassWord1.text.toString().isNotEmpty() && etPassWord2.text.toString().isNotEmpty())
        }

    }



    override fun getLayoutId(): Int {
        return R.layout.login_forget_password_confirm_activity
    }

    override fun onBindResult(bean: BaseBean<Any?>?) {
        // A null bean is treated as a network failure, and tvCode is re-enabled so the user can
        // retry.
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            tvCode.isEnabled = true
            tvCode.setTextColor(ColorUtils.getColor(R.color.app_theme))
            tvCode.text = "获取验证码"
            return
        }
        // Only success starts the countdown; a failure restores tvCode and shows the server
        // message.
        if (bean.isSuccess) {
            ToastUtils.showShort("验证码已发送成功，请注意查收")
            startCountdown()
        } else {
            tvCode.isEnabled = true
            tvCode.setTextColor(ColorUtils.getColor(R.color.app_theme))
            tvCode.text = "获取验证码"
            ToastUtils.showShort(bean.msg)
        }
    }

    @SuppressLint("SetTextI18n", "AutoDispose")
    private fun startCountdown() {
        // Disposes any running countdown so that two timers never write tvCode at once.
        mdDisposable?.dispose()
        // Emits 1 through 60, the first at once and then one per second; the label reads 59s for
        // value 1 and 0s for value 60, and then completion restores the button.
        mdDisposable = Flowable
            .intervalRange(1, 60, 0L, 1, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long> {
                override fun accept(countDown:Long) {
                    tvCode.isEnabled = false
                    tvCode.setTextColor(ColorUtils.getColor(R.color.color999))
                    tvCode.text = "${60 - countDown}s后重新获取"
                }
            }).doOnComplete(object : io.reactivex.rxjava3.functions.Action {
                override fun run() {
                    tvCode.isEnabled = true
                    tvCode.setTextColor(ColorUtils.getColor(R.color.app_theme))
                    tvCode.text = "获取验证码"
                }
            }).subscribe()
    }



    override fun onCodeResult(bean: BaseBean<Any?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        // On success the cached user's stored password is updated, if one is cached, and both
        // recovery screens are closed. bean.msg is shown for success and failure alike.
        if (bean.isSuccess) {
            UserInfoManager.getInstance().getUserInfo()?.let {
                it.setPassword(etPassWord1.text.toString())
                UserInfoManager.getInstance().saveUserInfo(it)
            }
            ActivityUtils.finishActivity(ForgetPasswordActivity::class.java)
            ActivityUtils.finishActivity(ForgetPasswordConfirmActivity::class.java)
        }
        ToastUtils.showShort(bean.msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer touch the views after destruction.
        mdDisposable?.dispose()
    }

}
