/*
 * Lets the user ask for a phone-binding code and then continue to the confirm screen. Listeners
 * enable the send button only when a phone number is entered and the agreement box is checked. A
 * click passes the number to the presenter, and its answer comes back through onBindResult.
 * initData fills the avatar and nickname from stored user JSON.
 */
package com.app.micaihu.view.login.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.PrefsManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.login.contract.Contract.LoginView
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.micaihu.view.user.userinfo.activity.WebActivity
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import kotlinx.android.synthetic.main.login_bind_phone_activity.*
import lib.mvp.BaseMvpActivity

class BindPhoneByCodeActivity : BaseMvpActivity<LoginView, LoginPresenter>(), LoginView {
    override fun getLayoutId(): Int = R.layout.login_bind_phone_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun initListener() {
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 输入变化时，只要手机号非空且复选框勾选，即启用按钮
                tvLoginCode
                    .isEnabled = !etPhone.text.toString().isNullOrEmpty() && cbAgree.isChecked
            }
        })
        // This repeats the text watcher's check, so ticking or unticking the box alone updates the
        // button, e.g. ticking it after typing enables the button.
        cbAgree.setOnCheckedChangeListener { _, _ ->
            tvLoginCode.isEnabled = !etPhone.text.toString().isNullOrEmpty() && cbAgree.isChecked
        }
        tvLoginCode.setOnClickListener {
            // The raw text goes out with type "2" and no format check; the button's enabled rule
            // is the only guard that it is not empty.
            mPresenter?.bindByType(etPhone.text.toString(), "2");
        }
        tvUserProtocol.setOnClickListener {
            // If the key is unset, the empty default is passed to WebActivity unchanged.
            var url = PrefsManager.getInstance().preferences.getString(PreferenceKeys.userAgreementUrl, "")
            Bundle().apply {
                putString(MilitaryConfig.IntentKeys.URL, url);
                openActivity(WebActivity::class.java, this);
            };

        }
        tvPrivacyProtocol.setOnClickListener {
            var url = PrefsManager.getInstance().preferences.getString(PreferenceKeys.privateAgreementUrl, "")
            Bundle().apply {
                putString(MilitaryConfig.IntentKeys.URL, url);
                openActivity(WebActivity::class.java, this);
            };
        }
    }

    /**
     * hideLoading runs first on every branch. A null bean counts as a network error; a failed one
     * shows the server message. On success the phone is read from the field again, not taken from
     * the request.
     */
    override fun onBindResult(bean: BaseBean<Any?>?) {
        hideLoading()
        when {
            bean == null -> {
                ToastUtils.showShort(getString(com.app.micaihu.R.string.net_error))
            }
            bean.isSuccess -> {
                Bundle().apply {
                    putString(MilitaryConfig.IntentKeys.PHONE, etPhone.text.toString())
                    openActivity(com.app.micaihu.view.login.activity.BindPhoneByCodeConfirmActivity::class.java, this)
                }
            }
            else -> {ToastUtils.showShort(bean.msg);}
        }
    }

    override fun initData() {
        // 数据从 UserDataStore 获取（如头像等）
        val userJson = UserDataStore.instance.userInfo
        // An empty store or a null parse result skips filling, so the layout's own avatar and
        // nickname stay in place.
        if (userJson.isNotEmpty()) {
            val user = GsonUtils.fromJson(userJson, UserInfor::class.java)
            if (user != null) {
                ivHead.loadCircleImage(user.headPic,R.mipmap.image_default_round)
                tvNickName.text = (user.nickName)
            }
        }
    }
}
