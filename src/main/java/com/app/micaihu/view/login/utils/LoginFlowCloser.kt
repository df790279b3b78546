/*
 * Closes the login screens and the phone-binding screens, one companion-object call for each
 * group, so callers need no instance. Each method first detaches all listeners from the shared
 * one-key login SDK manager and closes its authorization page. It then finishes the open
 * activities of a fixed list of activity classes through ActivityUtils. The two lists have no
 * class in common, but the SDK teardown runs in both, so calling both methods repeats it. No state
 * is kept between calls.
 */
package com.app.micaihu.view.login.utils

import com.app.micaihu.view.login.activity.AccountLoginActivity
import com.app.micaihu.view.login.activity.BindPhoneActivity
import com.app.micaihu.view.login.activity.BindPhoneByCodeActivity
import com.app.micaihu.view.login.activity.BindPhoneByCodeConfirmActivity
import com.app.micaihu.view.login.activity.ForgetPasswordActivity
import com.app.micaihu.view.login.activity.ForgetPasswordConfirmActivity
import com.app.micaihu.view.login.activity.LastLoginActivity
import com.app.micaihu.view.login.activity.PhoneCodeActivity
import com.app.micaihu.view.login.activity.PhoneLoginActivity
import com.app.micaihu.view.login.activity.PlatFormInfoActivity
import com.app.micaihu.view.login.activity.QuickLoginActivity

class LoginFlowCloser {
    companion object {
        /**
         * 关闭登录相关页面
         */
        fun finishLoginActivities() {
            // Listeners are removed before the authorization page is finished, so callbacks set up
            // by the login screens do not stay attached to the shared SDK instance after those
            // screens close.
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
            // A class with no open activity matches nothing and is passed over, so this method can
            // be called from any step of the login flow.
            com.blankj.utilcode.util.ActivityUtils.finishActivity(AccountLoginActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(ForgetPasswordActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(ForgetPasswordConfirmActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(LastLoginActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(PhoneCodeActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(PlatFormInfoActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(QuickLoginActivity::class.java)
        }

        /**
         * 关闭绑定手机号码相关页面
         */
        fun finishBindPhoneActivities() {
            // The same SDK teardown as in finishLoginActivities, so either method can run alone.
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
            // Only the binding pages are closed here. A caller that also leaves the login pages
            // open must call finishLoginActivities as well.
            com.blankj.utilcode.util.ActivityUtils.finishActivity(BindPhoneActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(BindPhoneByCodeActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(BindPhoneByCodeConfirmActivity::class.java)
        }
    }
}
