/*
 * First step of a password change. Next becomes enabled once the trimmed phone text has at least 8
 * characters. submitCheck requires the number to equal the logged-in user's stored mobile, then
 * sends a signed checkMobile GET with type "4". On success it opens ResetPwdActivity with request
 * code 1, and a RESULT_OK from there is passed back to this screen's caller before it closes. The
 * visible flag is set when a request starts and cleared on every response, and it blocks repeat
 * submissions in between.
 */
package com.app.micaihu.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener{
    private EditText phoneInput;
    private ImageView clearButton;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses activity_findpassword as the content layout.
        addContentLayout(R.layout.activity_findpassword);
        // Views must be found before bindListeners attaches listeners to them; the other order
        // would dereference null fields.
        initViews();
        bindListeners();
    }

    private void clearInput() {
        if (phoneInput != null) {
            phoneInput.setText("");
        }
    }

    private void bindListeners() {
        clearButton.setOnClickListener(ChangePassActivity.this);
        nextButton.setOnClickListener(ChangePassActivity.this);
        phoneInput.addTextChangedListener(textWatcher);
    }

    private void initViews() {
        setTitle2("更改密码");
        phoneInput = (EditText) findViewById(R.id.et_phonenum);
        clearButton = (ImageView) findViewById(R.id.iv_input_cancel);
        nextButton = (TextView) findViewById(R.id.tv_next);
        // Stays disabled until the watcher sees enough input.
        nextButton.setEnabled(false);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (phoneInput != null && nextButton != null) {
                // Reads the field rather than s and trims spaces. "1380013" (7 characters) keeps
                // Next disabled; "13800138" enables it.
                if (phoneInput.getText().toString().trim().length() >= 8) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call below; other results are ignored.
        if(requestCode==1 && resultCode== RESULT_OK){
            // Passes RESULT_OK on to this screen's caller, then leaves.
            setResult(resultCode);
            ChangePassActivity.this.onBackPressed();
        }
    }

    private void submitCheck() {
        if (phoneInput == null) {
            ToastUtils2.showText("程序异常,请重新打开页面");
            return;
        }
        final String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showText("请填写手机号");
            return;
        }
        // Needs an exact match with the stored mobile. This check also ensures getUserInfo is
        // non-null when uid is read below.
        if(UserInfoManager.getInstance().getUserInfo()==null || !TextUtils.equals(phone,UserInfoManager.getInstance().getUserInfo().getMobile())){
            ToastUtils2.showText("请填写绑定的手机号");
            return;
        }

        // A request is already in flight, so extra taps are ignored.
        if (visible) {
            return;
        }
        // newMobile is sent empty for this check; signParams runs only after every field is in
        // place.
        EncodedParams params = new EncodedParams();
        params.putEncoded("mobile", phone);
        params.putEncoded("type", "4");
        params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        params.putEncoded("newMobile", "");
        RequestHelper.signParams(params);
        // The anonymous TypeToken subclass keeps the DataBean type so the response can be parsed.
        Type type = new TypeToken<DataBean>() {
        }.getType();
        sendGetRequest("https://api.news.example/user/checkMobile", type, params,
                new HttpCallback<DataBean>() {

                    @Override
                    public void onSuccess(DataBean o) {
                        // On success the loading dialog is closed and the phone number is
                        // forwarded with action_type "resetpwd"; otherwise the server message is
                        // shown.
                        if (o.noError()) {
                            DialogManager.getInstance().dismissLoading();
                            Intent intent = new Intent(ChangePassActivity.this, ResetPwdActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("action_type", "resetpwd");
                            startActivityForResult(intent,1);
                        } else {
                            ToastUtils2.showText(o.getMsg());
                            DialogManager.getInstance().dismissLoading();
                        }
                        // Clearing the flag on both branches allows the next submit.
                        visible = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Marks the request as busy as it starts and shows a loading dialog.
                        visible = true;
                        DialogManager.getInstance().showLoadingWithText(ChangePassActivity.this,"正在跳转");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Clearing the flag on a network error lets the user retry.
                        visible = false;

                        ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                        DialogManager.getInstance().dismissLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_next:
                submitCheck();
                break;
            case R.id.iv_input_cancel:
                clearInput();
                break;
            default:
                break;
        }
    }
}
