/*
 * Drives the screen where a user enters an SMS code for either registration or changing the
 * account's phone number, chosen by the "action_type" intent extra. onCreate reads the intent,
 * sets up the views and listeners, then restoreCountdown either resumes a running countdown or
 * sends a code. sendVerificationCode starts a 60-second countdown and calls the send endpoint,
 * while submitCode posts the code to the verify endpoint for the current action type. The
 * countdown state lives in static fields, so it carries over to a later instance of this screen in
 * the same process. The timer thread hands each tick to a main-thread Handler, which updates the
 * countdown label.
 */
package com.app.micaihu.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.DialogManager;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号确认页面
 *
 */
public class PhoneResgiterCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView nextButton;
    private TextView phoneText;
    private EditText codeInput;
    private TextView countdownView;
    private String phone;
    private String captcha;
    private Intent intent;
    private Timer timer;
    /**
     * Static so that a countdown started by one instance of this screen can be cancelled or
     * replaced by a later instance in the same process.
     */
    private static TimerTask countdownTask;
    private TextView promptView;
    /**
     * Remaining seconds, shared across instances; zero or less means the resend label should be
     * shown and clickable.
     */
    private static int countdownSeconds;
    private String actionType;
    private static boolean isBusy;
    /**
     * Set when a send request starts, so restoreCountdown can tell a first opening apart from one
     * whose countdown has already run out.
     */
    private static boolean codeSent;
    /**
     * Action type of the screen that last sent or restored a code; a different action type on
     * reopening forces a fresh code.
     */
    private static String lastActionType;
    /**
     * Created as a field, so it is bound to the main thread; the timer thread sends empty messages
     * and this only reads countdownSeconds, e.g. 59 shows "59s", 0 shows the resend label and
     * re-enables the click.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds <= 0 && countdownView != null) {
                countdownView.setText("重新发送");
                countdownView.setClickable(true);
            } else if (countdownView != null) {
                countdownView.setText(countdownSeconds + "s");
            }
        }
    };
    /**
     * 编辑事件监听
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (codeInput == null || nextButton == null) {
                return;
            }
            // Trimmed length decides the button, e.g. "123" gives 3 and disables it, "1234" gives
            // 4 and enables it.
            int codeLength = codeInput.getText().toString().trim().length();
            if (codeLength < 4) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 供发送验证码请求时填充参数。
     * @param params 待填充参数的容器
     * @param actionType 操作类型（注册 / 换绑手机号）
     */
    private void fillSendCodeParams(EncodedParams params, String actionType) {
        // Cleared first so fields from an earlier call don't remain; for an action type other than
        // the two cases no field is put here.
        params.clear();
        switch (actionType) {
            case "register":
                params.put("mobile", phone);
                params.put("type", "0");
                params.put("newMobile", "");
                params.put("uid", "");
                break;
            case "change":
                // For a change, mobile is the old number held in phone and newMobile is the number
                // from the "newphone" extra, with the current user's uid.
                params.put("mobile", phone);
                params.put("type", "3");
                params.put("newMobile", intent.getStringExtra("newphone"));
                params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                break;
            default:
                break;
        }
        RequestHelper.signParams(params);
    }

    /**
     * 供校验验证码请求时填充参数。
     *
     * @return 请求地址
     */
    private String fillVerifyParams(EncodedParams params, String actionType) {
        // Stays empty for an action type other than the two handled cases.
        String reqAddress = "";
        params.clear();
        switch (actionType) {
            case "register":
                params.put("mobile", phone);
                params.put("captcha", captcha);
                reqAddress = "https://api.example-app.example/user/checkCaptcha";
                break;
            case "change":
                // Verifying a change sends the new number as mobile, unlike the send request,
                // which sends the old one.
                params.put("mobile", intent.getStringExtra("newphone"));
                params.put("captcha", captcha);
                params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                reqAddress = "https://api.example-app.example/user/changeMobile";
                break;
            default:
                break;
        }
        RequestHelper.signParams(params);
        return reqAddress;
    }

    /**
     * 事件监听
     */
    private void setListeners() {
        countdownView.setOnClickListener(this);
        // Resend stays unclickable until the handler sees the countdown reach zero.
        countdownView.setClickable(false);
        nextButton.setOnClickListener(this);
        codeInput.addTextChangedListener(codeWatcher);

    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_phone);
        promptView = (TextView) findViewById(R.id.tv_propmt);
        codeInput = (EditText) findViewById(R.id.et_phonecode);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        nextButton = (TextView) findViewById(R.id.tv_next);
        // Stays disabled until the watcher sees at least four characters.
        nextButton.setEnabled(false);
        actionType = intent.getStringExtra("action_type");
        // Only recorded when empty, so a later instance keeps the earlier value and
        // restoreCountdown can compare the two.
        if (TextUtils.isEmpty(lastActionType)) {
            lastActionType = actionType;
        }
        if (nextButton == null && phoneText == null) {
            return;
        }
        if (intent == null) {
            phoneText.setVisibility(View.INVISIBLE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            // For a change the label shows the new number, while phone holds the old number used
            // when sending the code.
            if (TextUtils.equals(actionType, "change")) {
                setTitle2("更换手机号");
                nextButton.setText("确认更换");
                String secondphone = intent.getStringExtra("newphone");
                phone = intent.getStringExtra("phone");
                phoneText.setText(secondphone);
            } else if (TextUtils.equals(actionType, "register")) {
                setTitle2("注册");
                nextButton.setText("下一步");
                phone = intent.getStringExtra("phone");
                phoneText.setText(phone);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_countdown:
                sendVerificationCode();
                break;
            case R.id.tv_next:
                submitCode();
                break;
            default:
                break;
        }
    }

    /**
     * 确认按钮的点击逻辑
     */
    private void submitCode() {
        // phone is empty when the action type matched neither case in initViews.
        if (codeInput == null || TextUtils.isEmpty(phone)) {
            ToastUtils2.showShortText("程序异常,请重新注册");
            return;
        }
        captcha = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils2.showText("请输入验证码");
        } else if (visible) {
            return;
        } else {
            EncodedParams params = new EncodedParams();
            String reqAddress = fillVerifyParams(params, actionType);
             // An empty parameter set means the action type was not recognised, so no request is
             // sent.
             if (params.size() <= 0) {
                 ToastUtils2.showText("程序异常,请重新打开本页");
                 return;
             }
            sendGetRequest(
                    reqAddress,
                    new com.google.gson.reflect.TypeToken<DataBean>() {
                    }.getType(),
                    params,
                    new HttpCallback<DataBean>() {
                        @Override
                        public void onError(VolleyError error) {
                            visible = false;
                            ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                            DialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            visible = true;
                            DialogManager.getInstance().showLoadingWithText(PhoneResgiterCodeActivity.this, "正在跳转");
                        }

                        @Override
                        public void onSuccess(DataBean dataBean) {
                            // On success, handleVerifyResult dismisses the loading dialog for the
                            // change case; on a server error it is dismissed here and the server
                            // message is shown.
                            if (dataBean.noError()) {
                                handleVerifyResult(dataBean, actionType);
                            } else {
                                DialogManager.getInstance().dismissLoading();
                                ToastUtils2.showText(dataBean.getMsg());
                            }
                            visible = false;
                        }
                    });
        }
    }

    /**
     * 重新发送验证码倒计时
     */
    private void sendVerificationCode() {
        // Made unclickable before any timer work, so repeated taps cannot start overlapping
        // requests while a countdown runs.
        countdownView.setClickable(false);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (timer == null) {
            timer = new Timer();
        }
        // Worked count: starts at 60, the first tick after one second makes it 59, and the
        // sixtieth tick makes it 0, shows the resend label and cancels the task.
        countdownSeconds = 60;
        countdownView.setText("60" + "s");
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownHandler != null) {
                    countdownHandler.sendEmptyMessage(0);
                }
                if (countdownSeconds <= 0) {
                    cancel();
                }
            }
        };
        timer.schedule(countdownTask, 1000, 1000);
        EncodedParams params = new EncodedParams();
        fillSendCodeParams(params, actionType);
        if (params.size() <= 0) {
            ToastUtils2.showText("程序异常,请重新打开本页");
            return;
        }

        sendGetRequest(
                "https://api.example-app.example/user/sendCode",
                new com.google.gson.reflect.TypeToken<DataBean>() {
                }.getType(),
                params,
                new HttpCallback<DataBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the prompt changes and the number is hidden, but the
                        // countdown already started keeps running.
                        promptView.setText("发送失败");
                        phoneText.setVisibility(View.GONE);
                        DialogManager.getInstance().dismissLoading();
                        ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Set as soon as the request starts, even if it later fails.
                        codeSent = true;
                        DialogManager.getInstance().showLoadingWithText(PhoneResgiterCodeActivity.this, "正在发送");
                    }


                    @Override
                    public void onSuccess(DataBean dataBean) {
                        // On a server error the countdown is stopped and reset to zero, so a later
                        // opening shows the resend label instead of resuming.
                        if (!dataBean.noError()) {
                            if (promptView != null) {
                                promptView.setText(dataBean.getMsg());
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
                            phoneText.setVisibility(View.VISIBLE);
                        }
                        DialogManager.getInstance().dismissLoading();
                    }
                }
        );
    }

    /**
     * 恢复上次的倒计时，必要时重新发送验证码
     */
    private void restoreCountdown() {
        // Checked in order: a changed action type sends a new code; seconds left resume the
        // countdown without a request; no earlier send sends one; otherwise only the resend label
        // is shown.
        if (!TextUtils.isEmpty(actionType) && !TextUtils.equals(actionType, lastActionType)) {
            sendVerificationCode();
            lastActionType = actionType;
        } else if (countdownSeconds > 0) {
            countdownView.setText(countdownSeconds + "s");
            if (countdownTask != null) {
                countdownTask.cancel();
            }
            if (timer == null) {
                timer = new Timer();
            }
            // Same ticking task as in sendVerificationCode, but it continues from the remaining
            // count, e.g. 23 shows "23s" and reaches zero after 23 ticks.
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds--;
                    if (countdownHandler != null) {
                        countdownHandler.sendEmptyMessage(0);
                    }
                    if (countdownSeconds <= 0) {
                        cancel();
                    }
                }
            };
            timer.schedule(countdownTask, 1000, 1000);
        } else if (!codeSent) {
            sendVerificationCode();
        } else {
            countdownView.setClickable(true);
            countdownView.setText("重新发送");
        }
    }

    private void handleVerifyResult (DataBean dataBean, String actionType) {
        if (!TextUtils.isEmpty(actionType)) {
            // Maps the string to a number for the second switch; only value 1, from "change", has
            // a case there.
            int actionTypeInt = -1;
            switch (actionType) {
                case "register":
                    actionTypeInt = 0;
                    break;
                case "change":
                    actionTypeInt = 1;
                    break;
                default:
                    break;
            }
            switch (actionTypeInt) {
                case 1:
                    DialogManager.getInstance().dismissLoading();
                    ToastUtils2.showText("更换手机号成功");
                    dataBean.getMsg();
                    UserInfor userInfo = UserInfoManager.getInstance().getUserInfo();
                    // The new number from the "newphone" extra is written into the saved user info
                    // before the screen returns RESULT_OK and closes.
                    userInfo.setMobile(intent.getStringExtra("newphone"));
                    UserInfoManager.getInstance().saveUserInfo(userInfo);
                    DialogManager.getInstance().dismissLoading();
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils2.showText("程序异常,请重新打开本页");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen opened with request code 1 returns OK, the same result is passed up and
        // this screen closes too.
        if (requestCode == (1) && resultCode == RESULT_OK) {
            setResult(resultCode);
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_phonecode);
        intent = getIntent();
        initViews();
        setListeners();
        // Runs after initViews, so actionType and lastActionType are already set, and after
        // setListeners, so the countdown label already has its click listener.
        restoreCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled and cleared, but countdownSeconds keeps its static value, so the
        // next instance's restoreCountdown can resume from it.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        // Cleared so that the null check in a tick skips posting to this destroyed screen.
        countdownHandler = null;
    }
}
