/*
 * Drives one screen that serves three flows chosen by the "action_type" intent extra: resetting a
 * password, recovering a forgotten password, and binding a phone number. On creation it reads the
 * phone number from the intent, titles the page, and either resumes a running 60-second resend
 * countdown or requests a new verification code. A Timer thread decrements the countdown and posts
 * to a main-thread Handler, which repaints the countdown view. On submit the code and password are
 * checked locally, then fillChangePwdParams picks the endpoint and signed parameters for the flow.
 * A successful response updates the cached user info and closes the page with RESULT_OK.
 */
package com.app.micaihu.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码
 * 找回密码[忘记密码]
 * 绑定手机
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOCAL_TYPE = "local_type";
    /**
     * Static, like the three fields below, so the countdown state outlives a single activity
     * instance. Set to true when a send-code request starts; resumeCountdown reads it to choose
     * between sending a new code and offering a manual resend.
     */
    private static boolean codeSending;
    /**
     * Seconds left before a resend is allowed. It is written by the Timer thread and read on the
     * main thread, and it starts at 60 in sendVerifyCode.
     */
    private static int countdownSeconds;
    /**
     * The action type that the current countdown belongs to. If a new instance opens with a
     * different type, resumeCountdown sends a fresh code instead of resuming.
     */
    private static String lastActionType;
    /**
     * The currently scheduled tick task. It is cancelled before any replacement is created, so two
     * tasks never decrement the shared counter at once.
     */
    private static TimerTask countdownTask;
    private String actionType;
    private EditText phoneCodeInput;
    private TextView countdownView;
    private EditText passwordInput;
    private RadioButton showPwdToggle;
    private ImageView clearInput;
    private TextView confirmButton;
    private TextView promptView;
    private TextView phoneView;
    /**
     * Created on the main thread, so handleMessage runs there even though the Timer thread
     * triggers it. Every tick repaints the countdown, and at zero or below the view becomes
     * clickable again and shows the resend label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds <= 0 && countdownView != null) {
                countdownView.setClickable(true);
                countdownView.setText("重新发送");
            } else if (countdownView != null) {
                countdownView.setText(countdownSeconds + "s");
            }
        }
    };
    private Timer timer;
    private boolean pwdVisible;
    private Intent intent;
    private String mobile;
    private String captcha;
    private String password;
    /**
     * Shared by the code and password fields, so any edit to either field re-checks both.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (passwordInput == null || phoneCodeInput == null || confirmButton == null) {
                return;
            }
            String pwd = passwordInput.getText().toString().trim();
            String phonecode = phoneCodeInput.getText().toString().trim();
            // Both values are trimmed before measuring. For example, code "1234" with password
            // "abc12" (5 chars) keeps confirm disabled, while a sixth password character enables
            // it.
            if (pwd.length() >= 6 && phonecode.length() >= 4) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 清空密码输入
     */
    private void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The mobile number comes only from the intent extra set in initViews, so an empty value
        // means the page was opened without a phone number.
        if (phoneCodeInput == null || TextUtils.isEmpty(mobile)
                || passwordInput == null) {
            ToastUtils2.showText("程序异常,请重新注册");
            return;
        }
        captcha = phoneCodeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils2.showText("请输入验证码");
            return;
        }
        // Inclusive 6–20 rule: a 21-character password is rejected here even though the watcher
        // enabled the button at 6 characters.
        if (TextUtils.isEmpty(password) || password.length() < 6
                || password.length() > 20) {
            ToastUtils2.showText("请输入6-20位的密码");
            return;
        }
        // visible acts as an in-flight guard: the callbacks set it in onStart and clear it on
        // error or after onSuccess, so repeated taps send only one request.
        if (visible) {
            return;
        }
        intent.getStringExtra("action_type");
        EncodedParams entityParams = new EncodedParams();
        String targetUrl = fillChangePwdParams(entityParams, intent.getStringExtra("action_type"));
        boolean isBindPhone = TextUtils.equals(intent.getStringExtra("action_type"), "bindphone");
        // Reset and recovery expect a plain DataBean, while binding expects a DataBean carrying a
        // GetTaskBean. That is why the request is duplicated with two type tokens.
        if (!isBindPhone) {
            sendGetRequest(targetUrl, (new com.google.gson.reflect.TypeToken<DataBean>() {

            }).getType(), entityParams, new HttpCallback<DataBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    visible = true;
                    DialogManager.getInstance().showLoadingWithText(ResetPwdActivity.this, "正在提交");
                }

                @Override
                public void onError(VolleyError error) {
                    visible = false;
                    ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                    DialogManager.getInstance().dismissLoading();
                }

                @Override
                public void onSuccess(DataBean body) {
                    if (body.noError()) {

                        // Only a logged-in reset updates the cached password, so the stored user
                        // info matches the new server password. Recovery does not touch local user
                        // data.
                        if (TextUtils.equals(intent.getStringExtra("action_type"), "resetpwd")) {
                            if (UserInfoManager.getInstance().hasTask()) {
                                UserInfoManager.getInstance().getUserInfo().setPassword(ResetPwdActivity.this.password);
                                UserInfoManager.getInstance().saveUserInfo(UserInfoManager.getInstance().getUserInfo());
                            }
                        }
                        ToastUtils2.showText("重置密码成功");
                        DialogManager.getInstance().dismissLoading();
                        ResultToSetup();
                    } else {
                        ToastUtils2.showText(body.getMsg());
                        DialogManager.getInstance().dismissLoading();
                    }
                    visible = false;
                }
            });
        } else {
            sendGetRequest(targetUrl, (new com.google.gson.reflect.TypeToken<DataBean<GetTaskBean>>() {

            }).getType(), entityParams, new HttpCallback<DataBean<GetTaskBean>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    visible = true;
                    DialogManager.getInstance().showLoadingWithText(ResetPwdActivity.this, "正在提交");
                }

                @Override
                public void onError(VolleyError error) {
                    visible = false;
                    ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                    DialogManager.getInstance().dismissLoading();
                }

                @Override
                public void onSuccess(DataBean<GetTaskBean> body) {
                    if (body.noError()) {
                        // The new mobile is saved as soon as the server reports no error. The
                        // task's mobile-bind flag is set to "1" only when the response carries
                        // data.
                        UserInfoManager.getInstance().getUserInfo().setMobile(mobile);
                        UserInfoManager.getInstance().saveUserInfo(UserInfoManager.getInstance().getUserInfo());
                        GetTaskBean getTaskBean = body.getData();
                        if (getTaskBean != null) {
                            UserInfoManager.getInstance().getUserInfo().getTask().setMobileBind("1");
                            UserInfoManager.getInstance().saveTask(UserInfoManager.getInstance().getUserInfo().getTask());
                            ToastUtils2.showText("绑定成功");
                            ResultToSetup();
                        }
                    } else {
                        ToastUtils2.showText(body.getMsg());
                        DialogManager.getInstance().dismissLoading();
                    }
                    visible = false;
                }
            });
        }
    }

    /**
     * 设置验证码接口参数
     *
     * @param entityParams 参数采集器
     * @param type         验证码类型action_type
     */
    private void fillSendCodeParams(EncodedParams entityParams, String type) {
        // Clears first so the same collector can be reused without leftover keys. The type must be
        // non-null, because a Java switch on a null String throws NullPointerException.
        entityParams.clear();
        switch (type) {
            case "resetpwd":  // 重置密码
                entityParams.put("mobile", this.mobile);
                entityParams.put("newMobile", "");
                // Flow-specific server codes for the send-code call: resetpwd sends "4", findpwd
                // sends "1", bindphone sends "2". Recovery sends an empty uid because the user may
                // not be logged in.
                entityParams.put("type", "4");
                entityParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                break;
            case "findpwd": // 找回/忘记密码
                entityParams.put("mobile", this.mobile);
                entityParams.put("newMobile", "");
                entityParams.put("type", "1");
                entityParams.put("uid", "");
                break;
            case "bindphone": // 绑定手机
                entityParams.put("mobile", this.mobile);
                entityParams.put("type", "2");
                entityParams.put("newMobile", "");
                entityParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                break;
            default:
                break;
        }
        // Signing comes after all fields are in place, so the signature covers the final parameter
        // set.
        RequestHelper.signParams(entityParams);
    }

    /**
     * 设置提交参数
     *
     * @param entityParams 参数采集器
     * @param type         验证码类型action_type
     */
    private String fillChangePwdParams(EncodedParams entityParams, String type) {
        // Returns the endpoint and fills entityParams as a pair; an empty string is returned when
        // no case applies.
        entityParams.clear();
        String targetUrl = "";
        switch (type) {
            case "resetpwd":
                // 重置密码
                if (UserInfoManager.getInstance().hasTask()) {
                    targetUrl = "http://api.example/user/changePassword";
                    entityParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                    entityParams.put("captcha", captcha);
                    entityParams.put("password", password);
                    entityParams.put("mobile", mobile);
                    // The change-password endpoint tells the flows apart by type: "1" for a
                    // logged-in reset, "2" for recovery.
                    entityParams.put("type", "1");
                }
                break;
            case "findpwd":
                // 找回/忘记密码
                targetUrl = "http://api.example/user/changePassword";
                entityParams.put("captcha", captcha);
                entityParams.put("password", password);
                entityParams.put("mobile", mobile);
                entityParams.put("type", "2");
                entityParams.put("uid", "");
                break;
            case "bindphone":
                // 绑定手机
                targetUrl = "http://api.example/user/boundMobile";
                entityParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                entityParams.put("captcha", captcha);
                entityParams.put("password", password);
                entityParams.put("mobile", mobile);
                break;
            default:
                break;
        }
        RequestHelper.signParams(entityParams);
        return targetUrl;
    }

    /**
     * init listener
     */
    private void bindListeners() {
        countdownView.setOnClickListener(this);
        // The resend view starts unclickable; it is enabled only when the countdown ends or a send
        // fails.
        countdownView.setClickable(false);
        confirmButton.setOnClickListener(this);
        clearInput.setOnClickListener(this);
        showPwdToggle.setOnClickListener(this);
        phoneCodeInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
    }

    /**
     * init view
     */
    private void initViews() {
        phoneCodeInput = (EditText) findViewById(R.id.et_phonecode);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        passwordInput = (EditText) findViewById(R.id.et_password);
        showPwdToggle = (RadioButton) findViewById(R.id.rb_show_or_hide_pwd);
        clearInput = (ImageView) findViewById(R.id.iv_input_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        phoneView = (TextView) findViewById(R.id.tv_bangmobile);
        // Stays disabled until inputWatcher sees a long enough code and password.
        confirmButton.setEnabled(false);
        if (intent == null) {
            if (phoneView != null) {
                phoneView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (phoneView != null) {
                phoneView.setVisibility(View.VISIBLE);
                // mobile is filled only when both the intent and the phone view exist; submit and
                // the send-code parameters depend on it.
                mobile = intent.getStringExtra("phone");
                phoneView.setText(mobile);
            }
        }
        actionType = intent.getStringExtra("action_type");
        // Recorded only when the static value is still empty, so it keeps the type of the first
        // flow opened in the process until resumeCountdown replaces it.
        if (TextUtils.isEmpty(lastActionType)) {
            lastActionType = actionType;
        }
        if (TextUtils.equals(actionType, "resetpwd")) {
            setTitle2("重置密码");
        } else if (TextUtils.equals(actionType, "findpwd")) {
            setTitle2("找回密码");
        } else if (TextUtils.equals(actionType, "bindphone")) {
            setTitle2("绑定手机");
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Clickability is blocked first so a second tap cannot start a parallel request during the
        // send.
        countdownView.setClickable(false);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (timer == null) {
            timer = new Timer();
        }
        // The counter is reset and shown at once, but the new task is scheduled only in onSuccess.
        // Until the server answers, the display stays at "60s".
        countdownSeconds = 60;
        countdownView.setText(countdownSeconds + "s");
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                if (countdownSeconds <= 0) {
                    // The task stops itself once the counter reaches zero. The last message it
                    // sent makes the handler show the resend label.
                    this.cancel();
                }
            }
        };
        EncodedParams entityParams = new EncodedParams();
        fillSendCodeParams(entityParams, actionType);
        // Stops before any network call if filling and signing produced no parameters.
        if (entityParams.size() <= 0) {
            ToastUtils2.showText("程序异常,请重新打开本页");
            return;
        }
        sendGetRequest("http://api.example/user/sendCode",
                (new com.google.gson.reflect.TypeToken<DataBean>() {

                }).getType(), entityParams, new HttpCallback<DataBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        codeSending = true;
                        DialogManager.getInstance().showLoadingWithText(ResetPwdActivity.this, "正在发送");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        promptView.setText("发送失败");
                        promptView.setVisibility(View.GONE);
                        DialogManager.getInstance().dismissLoading();
                        ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                    }

                    @Override
                    public void onSuccess(DataBean body) {
                        // Ticks start one second after a response arrives and repeat every second.
                        // From 60 that is about a minute until the resend label appears.
                        timer.schedule(countdownTask, 1000, 1000);
                        // On a server-side error the countdown just scheduled is cancelled at
                        // once, and the counter is zeroed so a later resumeCountdown will not
                        // resume it.
                        if (!body.noError()) {
                            if (promptView != null) {
                                promptView.setText(body.getMsg());
                            }
                            if (countdownTask != null) {
                                countdownTask.cancel();
                            }
                            if (countdownView != null) {
                                countdownView.setClickable(true);
                                countdownView.setText("重新发送");
                            }
                            countdownSeconds = 0;
                        } else {
                            promptView.setText("我们已经发送了验证码到您的手机");
                            phoneView.setVisibility(View.VISIBLE);
                        }
                        DialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * 恢复倒计时。
     */
    private void resumeCountdown() {
        // Decides on entry what to do with the static countdown state. A changed flow type forces
        // a new code, and a countdown still running is continued from its remaining seconds. If no
        // send has started, one is requested; otherwise the user is offered a manual resend.
        if (!TextUtils.isEmpty(actionType) && !TextUtils.equals(actionType, lastActionType)) {
            // actionType changed
            sendVerifyCode();
            lastActionType = actionType;
        } else if (countdownSeconds > 0) {
            // For example, leaving the page with 35 seconds left and reopening the same flow shows
            // "35s" right away and keeps counting down from there.
            countdownView.setText(countdownSeconds + "s");
            if (countdownTask != null) {
                countdownTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            if (timer == null) {
                timer = new Timer();
            }
            // A new task is needed because a cancelled TimerTask cannot be scheduled again.
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds--;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    if (countdownSeconds <= 0) {
                        this.cancel();
                    }
                }
            };
            timer.schedule(countdownTask, 1000, 1000);
        } else if (!codeSending) {
            sendVerifyCode();
        } else {
            countdownView.setClickable(true);
            countdownView.setText("重新发送");
        }
    }

    /**
     * 显示/隐藏密码点击事件处理
     */
    private void togglePasswordVisibility() {
        if (showPwdToggle == null || passwordInput == null) {
            return;
        }
        // pwdVisible, not the radio button's own state, is the source of truth. The button's check
        // state is set by hand to match it.
        if (pwdVisible) {
            showPwdToggle.setChecked(false);
            pwdVisible = false;
            passwordInput
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        } else {
            showPwdToggle.setChecked(true);
            pwdVisible = true;
            passwordInput
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        }
    }

    /**
     * 返回成功结果并关闭此页面
     */
    private void ResultToSetup() {
        // The result is set before the page closes, so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_resetpassword);
        intent = getIntent();
        initViews();
        bindListeners();
        // Must run after initViews, which sets actionType, mobile and countdownView, all of which
        // are read here.
        resumeCountdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returning RESULT_OK closes this page too, passing a completed child flow
        // back toward the caller.
        if (requestCode == 1 &&
                resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_countdown:
                sendVerifyCode();
                break;
            case R.id.tv_confirm:
                submit();
                break;
            case R.id.iv_input_cancel:
                clearPassword();
                break;
            case R.id.rb_show_or_hide_pwd:
                togglePasswordVisibility();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled and cleared, but countdownSeconds is kept. A later instance can
        // therefore resume the remaining time through resumeCountdown.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        // Drops tick messages still queued, so none reaches this instance's views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
