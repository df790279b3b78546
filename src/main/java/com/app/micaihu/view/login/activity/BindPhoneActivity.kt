/*
 * Drives a phone-binding screen through the ShanYan one-key login SDK. initData applies an
 * authorization-page theme built with the showSkip flag and then opens that page. If the page
 * fails to open, or the SDK returns no usable token, control falls back to
 * BindPhoneByCodeActivity; a token goes to the presenter's verifyToken. The presenter replies
 * through onLoginResult and onAccountConflictResolve, which close the login flow via
 * LoginFlowCloser on success. A failed conflict result opens AccountConflictDialog, whose choice
 * becomes a mergeAccounts call.
 */
package com.app.micaihu.view.login.activity

import android.os.Bundle
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.bean.AccountConflict
import com.app.micaihu.view.login.config.ShanYanUiConfig
import com.app.micaihu.view.login.conflict.AccountConflictDialog
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.LogUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.login_first_activity.*
import lib.mvp.BaseMvpActivity

class BindPhoneActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {


    override fun handleArguments(bundle: Bundle) {
        // getBoolean yields false when the key is absent.
        showSkip = bundle.getBoolean(MilitaryConfig.IntentKeys.showSkip)
    }

    override fun initListener() {}

    override fun initData() {
        val uiConfig = ShanYanUiConfig.buildUiConfig(mActivity, showSkip)
        // The theme is registered before openLoginAuth so the authorization page opens with it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null)

        startOneKeyLogin()
    }

    override fun getLayoutId(): Int = R.layout.login_first_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    private fun startOneKeyLogin() {
        // The first listener reports whether the page opened, and the second reports the user's
        // action on it. Any open code other than 1000 tears down the SDK page and its listeners
        // and falls back to code-based binding.
        OneKeyLoginManager.getInstance().openLoginAuth(false, OpenLoginAuthListener { _code, _result ->
            if (1000 == _code) {
                LogUtils.i("VVV", "拉起授权页成功：" + " _code==" + _code + "   _result==" + _result)
            } else {
                LogUtils.i("VVV", "拉起授权页失败：" + " _code==" + _code + "   _result==" + _result)
                OneKeyLoginManager.getInstance().finishAuthActivity()
                OneKeyLoginManager.getInstance().removeAllListener()
                // 验证码登录
                openActivity(BindPhoneByCodeActivity::class.java)
                // finish runs 200 ms later, posted through the progressBar view's message queue,
                // rather than right after openActivity.
                progressBar.postDelayed({
                    finish()
                }, 200)
            }
        }, OneKeyLoginListener { _code, _result ->

            if (1011 == _code) {
                // Code 1011 only finishes this screen; no fallback activity is opened.
                LogUtils.i("VVV", "用户点击授权页返回：" + " _code==" + _code + "   _result==" + _result)
                finish()
            } else if (1000 == _code) {
                LogUtils.i("VVV", "用户点击登录获取token成功：" + " _code==" + _code + "   _result==" + _result)
                // An empty token sends the user to code-based binding; a non-empty one is verified
                // by the presenter, whose answer arrives later through the view callbacks.
                val token = JsonUtils.getString(_result, "token")
                LogUtils.i("token->$token")
                if (StringUtils.isEmpty(token)) {
                    // 验证码登录
                    openActivity(BindPhoneByCodeActivity::class.java)
                } else {
                    mPresenter?.verifyToken(token)
                }


            } else {
                LogUtils.i("VVV", "用户点击登录获取token失败：" + " _code==" + _code + "   _result==" + _result)

                // 验证码登录
                openActivity(BindPhoneByCodeActivity::class.java)
                progressBar.postDelayed({
                    finish()
                }, 200)
            }

            // Runs after every branch, including 1011, so the SDK page and listeners are released
            // once the user acts on the page.
            OneKeyLoginManager.getInstance().finishAuthActivity()
            OneKeyLoginManager.getInstance().removeAllListener()

        })
    }


    override fun onLoginResult(bean: BaseBean<UserInfor?>?) {
        // A null bean ends the whole bind-phone flow with a network-error toast.
        if (bean == null) {
            // 网络不佳，关闭登录流程
            ToastUtils.showShort(getString(R.string.net_error))
            LoginFlowCloser.finishBindPhoneActivities()
            return
        }

        if (bean.isSuccess) {
            // User data is saved and the task centre refreshed before loginSuccess is posted. A
            // success with null data skips these three steps but still closes the flow.
            bean.data?.let {
                UserInfoManager.getInstance()
                    .saveUserInfo(it)

                UserInfoManager.getInstance()
                    .refreshTaskCenter(this, true)
                LiveEventBus.get<Boolean>("loginSuccess").post(true)
            }
            // 绑定连带登录成功，关闭登录流程
            LoginFlowCloser.finishBindPhoneActivities()
        }
        // The server message is shown for both success and failure responses.
        ToastUtils.showShort(bean.msg)
    }

    override fun onAccountConflictResolve(bean: BaseBean<AccountConflict?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        // A successful response closes the flow. Otherwise a non-null conflict payload opens the
        // merge dialog, and a null one only shows the message.
        if (bean.isSuccess) {
            LoginFlowCloser.finishBindPhoneActivities()
        } else {
            // 账号冲突，弹出合并 dialog
            val conflict = bean.data
            if (conflict == null) {
                ToastUtils.showShort(bean.msg)
                return
            }
            val dialog = AccountConflictDialog(mActivity, conflict)
            dialog.show()
            dialog.setOnClickListenerNonNull(object : AccountConflictDialog.ConflictClickListener {
                override fun onConfirm(isMainOneAccount: Boolean) {
                    // isMainOneAccount picks the master: true keeps currentUser as master and
                    // clashUser as slave, while false swaps them. A missing uid becomes an empty
                    // string.
                    val masterUid = if (isMainOneAccount) {
                        conflict.currentUser?.uid ?: ""
                    } else {
                        conflict.clashUser?.uid ?: ""
                    }
                    val slaveUid = if (isMainOneAccount) {
                        conflict.clashUser?.uid ?: ""
                    } else {
                        conflict.currentUser?.uid ?: ""
                    }
                    mPresenter?.mergeAccounts(masterUid, slaveUid)
                }

                override fun onCancel() {
                    // Cancelling closes only this activity, not the other bind-phone activities.
                    finish()
                }
            })
        }
    }

    private var showSkip: Boolean = false
}
