/*
 * Confirms binding a phone number with an SMS code. On open it shows the phone, shows the stored
 * user's avatar and nickname, and starts a 60-second resend countdown. Once four digits are
 * entered it submits the code. LoginPresenter calls back into onCodeResult, onLoginResult and
 * onAccountConflict, which reset the resend button, save the user, or close the bind-phone screens
 * through LoginFlowCloser. The shared state is mdDisposable, the running countdown, which is
 * replaced on restart and disposed on destroy and in onAccountConflict.
 */
package com.app.micaihu.view.login.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.Config
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.AccountConflict
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.micaihu.view.login.conflict.AccountConflictDialog
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tuo.customview.VerificationCodeView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.login_bind_phone_confirm_activity.*
import lib.mvp.BaseMvpActivity

/**
 *    验证码绑定手机确认页面
 */
class BindPhoneByCodeConfirmActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {

    /**
     * Null until the first countdown. It keeps the subscription so that a restart,
     * onAccountConflict or onDestroy can stop the ticking before it writes to the button again.
     */
    private var mdDisposable: Disposable? = null

    /**
     * Read from the bundle in handleArguments, falling back to an empty string. It is sent
     * unchanged to every presenter call.
     */
    var phone: String = ""
    //绑定手机不需要密码 默认传入 123456
    val password = "123456"

    /** 点击登录发送验证码之后60秒倒计时，防止频繁点击 */
    @SuppressLint("SetTextI18n", "AutoDispose")
    private fun startCountdown() {
        //通过使用中间变量接管流，进行流的关闭，以免引起泄漏
        mdDisposable?.dispose()
        // intervalRange(1, 60, 0, 1s) emits 1 to 60, the first value at once and then one each
        // second. So the label reads 60 - 1 = 59s first and 60 - 60 = 0s last, and doOnComplete
        // then re-enables the button.
        mdDisposable = Flowable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { times: Long ->
                tvLoginCode.isEnabled = false
                tvLoginCode.text =
                    (60 - times).toString() + "s后重新获取"
            }
            .doOnComplete {
                tvLoginCode.isEnabled = true
                tvLoginCode.text = "获取验证码"
            }.subscribe()
    }


    override fun initListener() {
        tvLoginCode.setOnClickListener {
            // Requests a new code with type "1". The countdown is restarted only when onCodeResult
            // reports success.
            mPresenter?.bindByType(phone, "1")
        }
        verificationCodeView.setInputCompleteListener(object :VerificationCodeView.InputCompleteListener{
            override fun inputComplete() {
                // Submits only when the content is exactly four characters long; any other length
                // does nothing.
                if(verificationCodeView.inputContent.length == 4){
                    mPresenter?.bindPhoneWithCaptcha(phone,verificationCodeView.inputContent,password)
                }
            }

            override fun deleteContent() {


            }

        })
    }

    override fun handleArguments(bundle: Bundle) {
        phone = bundle.getString(Config.Extra.phone,"")
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The initial delay is 0, so the resend button is disabled as soon as the screen opens.
        startCountdown()
        tvPhone.setText(phone)
        tvLoginCode.postDelayed({ KeyboardUtils.showSoftInput(verificationCodeView.editText) }, 500L)

        //显示昵称+头像
        val loginInfo = UserDataStore.instance.userInfo
        // The stored user info is a JSON string. An empty string skips parsing, and a null parse
        // result leaves the avatar and nickname unset.
        if (loginInfo.isNotEmpty()) {
            val userInfoBean = GsonUtils.fromJson(loginInfo, UserInfor::class.java)
            userInfoBean?.let {
                ivHead.loadCircleImage(it.headPic, R.mipmap.image_default_round)
                tvNickName.setText(it.nickName)
            }
        }
    }

    /**
     * A null bean means a network error and closes the bind flow without a server message. On
     * success the user is saved and "loginSuccess" is posted only when data is present, but the
     * flow is closed either way. The server message is toasted for success and failure alike.
     */
    override fun onLoginResult(bean: BaseBean<UserInfor?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            LoginFlowCloser.finishBindPhoneActivities()
            return
        } else {
            //登录态赋值
            if (bean.isSuccess) {
                //保存登录信息
                bean.data?.let {
                    UserInfoManager.getInstance().saveUserInfo(it)
                    UserInfoManager.getInstance().refreshTaskCenter(this,true)
                    LiveEventBus.get<Boolean>("loginSuccess").post(true)

                }
                LoginFlowCloser.finishBindPhoneActivities()
            }
            ToastUtils.showShort(bean.msg)
        }
    }

    /**
     * Null or failure resets the button to "获取验证码" so the user can retry. Success restarts the
     * countdown, which disposes any previous one first.
     */
    override fun onCodeResult(bean: BaseBean<Any?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            tvLoginCode.isEnabled = true
            tvLoginCode.text = "获取验证码"
        } else {
            if (bean.isSuccess) {
                ToastUtils.showShort("验证码已发送成功，请注意查收")
                startCountdown()
            } else {
                tvLoginCode.isEnabled = true
                tvLoginCode.text = "获取验证码"
                ToastUtils.showShort(bean.msg)
            }
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * Handles three outcomes: a null bean resets the countdown and button, success records the new
     * mobile on the cached user and closes the flow, and failure shows either the message or a
     * conflict dialog.
     */
    override fun onAccountConflict(bean: BaseBean<AccountConflict?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            mdDisposable?.let{
                it.dispose()
            }
            tvLoginCode.isEnabled = true
            tvLoginCode.text = "获取验证码"
            return
        }
        if (bean.isSuccess) {
            UserInfoManager.getInstance().getUserInfo()?.let {
                it.mobile = phone

                UserInfoManager.getInstance().saveUserInfo(it)
            }
            LoginFlowCloser.finishBindPhoneActivities()
            return
        }
        // On failure, conflict data decides between a plain toast and the merge dialog.
        val conflict = bean.data
        if (conflict == null) {
            ToastUtils.showShort(bean.msg)
        } else {
            val conflictDialog = AccountConflictDialog(
                mActivity,
                conflict,
            )
            conflictDialog.show()
            conflictDialog.setOnClickListenerNonNull (object :
                AccountConflictDialog.ConflictClickListener {
                override fun onCancel() {
                    finish()
                }
                // Left makes the current user the merge source and the clashing user the target,
                // while right swaps them. For example, current "A" and clash "B" give
                // mergeAccounts("A", "B") for left and ("B", "A") for right. A missing uid is sent
                // as "".
                override fun onConfirm(left: Boolean) {
                    var sourceUid = ""
                    var targetUid = ""
                    if (left) {
                        sourceUid = conflict.currentUser?.uid ?: ""
                        targetUid = conflict.clashUser?.uid ?: ""
                    } else {
                        targetUid = conflict.currentUser?.uid ?: ""
                        sourceUid = conflict.clashUser?.uid ?: ""
                    }
                    mPresenter?.mergeAccounts(sourceUid, targetUid)
                }
            })
        }
        // Reached on both failure branches. The countdown is stopped and the button reset, even
        // while the dialog is still open.
        mdDisposable?.let {
            it.dispose()
        }
        tvLoginCode.isEnabled = true
        tvLoginCode.text = "获取验证码"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep updating the button after the activity is
        // destroyed.
        mdDisposable?.let {
            it.dispose()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_bind_phone_confirm_activity
    }


}
