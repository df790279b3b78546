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
import com.blankj.utilcode.util.i0
import com.blankj.utilcode.util.i1
import com.blankj.utilcode.util.k0
import com.chuanglan.shanyan_sdk.a
import com.chuanglan.shanyan_sdk.h.g_2
import com.chuanglan.shanyan_sdk.h.h_2
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.login_first_activity.*
import lib.mvp.BaseMvpActivity

class BindPhoneActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {


    override fun readArguments(bundle: Bundle) {
        showSkip = bundle.getBoolean(MilitaryConfig.IntentKeys.showSkip)
    }

    override fun initListeners() {}

    override fun initData() {
        val uiConfig = ShanYanUiConfig.buildUiConfig(hostActivity, showSkip)
        a.f().t(uiConfig, null)

        startOneKeyLogin()
    }

    override fun getLayoutId(): Int = R.layout.login_first_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    private fun startOneKeyLogin() {
        a.f().n(false, h_2 { _code, _result ->
            if (1000 == _code) {
                k0.o("VVV", "拉起授权页成功：" + " _code==" + _code + "   _result==" + _result)
            } else {
                k0.o("VVV", "拉起授权页失败：" + " _code==" + _code + "   _result==" + _result)
                a.f().c()
                a.f().o()
                // 验证码登录
                openActivity(BindPhoneByCodeActivity::class.java)
                progressBar.postDelayed({
                    finish()
                }, 200)
            }
        }, g_2 { _code, _result ->

            if (1011 == _code) {
                k0.o("VVV", "用户点击授权页返回：" + " _code==" + _code + "   _result==" + _result)
                finish()
            } else if (1000 == _code) {
                k0.o("VVV", "用户点击登录获取token成功：" + " _code==" + _code + "   _result==" + _result)
                val token = i0.w(_result, "token")
                k0.o("token->$token")
                if (i1.g(token)) {
                    // 验证码登录
                    openActivity(BindPhoneByCodeActivity::class.java)
                } else {
                    presenter?.verifyToken(token)
                }


            } else {
                k0.o("VVV", "用户点击登录获取token失败：" + " _code==" + _code + "   _result==" + _result)

                // 验证码登录
                openActivity(BindPhoneByCodeActivity::class.java)
                progressBar.postDelayed({
                    finish()
                }, 200)
            }

            a.f().c()
            a.f().o()

        })
    }


    override fun onLoginResult(bean: BaseBean<UserInfor?>?) {
        if (bean == null) {
            // 网络不佳，关闭登录流程
            ToastUtils.W(getString(R.string.net_error))
            LoginFlowCloser.close()
            return
        }

        if (bean.isSuccess()) {
            bean.data?.let {
                UserInfoManager.getInstance()
                    .saveUserInfo(it)

                UserInfoManager.getInstance()
                    .refreshTaskCenter(this, true)
                LiveEventBus.get("loginSuccess").post(true)
            }
            // 绑定连带登录成功，关闭登录流程
            LoginFlowCloser.close()
        }
        ToastUtils.W(bean.msg)
    }

    override fun onAccountConflictResolve(bean: BaseBean<AccountConflict?>?) {
        if (bean == null) {
            ToastUtils.W(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess()) {
            LoginFlowCloser.close()
        } else {
            // 账号冲突，弹出合并 dialog
            val conflict = bean.data
            if (conflict == null) {
                ToastUtils.W(bean.msg)
                return
            }
            val dialog = AccountConflictDialog(hostActivity, conflict)
            dialog.show()
            dialog.setOnClickListenerNonNull(object : AccountConflictDialog.AccountConflictListener {
                override fun onSelect(isMainOneAccount: Boolean) {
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
                    presenter?.mergeAccounts(masterUid, slaveUid)
                }

                override fun onCancel() {
                    finish()
                }
            })
        }
    }

    private var showSkip: Boolean = false
}
