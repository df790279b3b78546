/*
 * First step of changing the bound phone number. Next becomes enabled once both the current-number
 * and new-number fields contain non-blank text, and focusing a field shows its clear button.
 * submitChange validates the inputs, needs hasTask to be true, and sends a signed checkMobile GET
 * with type "2" carrying uid, mobile and newMobile. On success it opens PhoneResgiterCodeActivity
 * with both numbers and action "change" under request code 1; a RESULT_OK from there is passed
 * back to this screen's caller, which then closes. The visible flag blocks duplicate requests
 * while one is pending.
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
import android.widget.LinearLayout;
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

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText currentPhoneInput;
    private ImageView clearCurrentButton;
    private EditText newPhoneInput;
    private ImageView clearNewButton;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_changephone);
        initViews();
        bindListeners();
    }

    private void clearCurrentPhone() {
        if (currentPhoneInput != null) {
            currentPhoneInput.setText("");
        }
    }

    private void clearNewPhone() {
        if (currentPhoneInput != null) {
            newPhoneInput.setText("");
        }
    }

    /**
     * Climbs from the field to its parent and then its grandparent, toggling the grandparent's
     * child at index 1 with focus. Both casts require those ancestors to be LinearLayouts.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LinearLayout linearLayoutParent = (LinearLayout) v.getParent();
            if (null == linearLayoutParent) {
                return;
            }
            LinearLayout linearLayout = (LinearLayout) linearLayoutParent.getParent();
            if (null == linearLayout) {
                return;
            }
            if (hasFocus && v != null) {
                linearLayout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                linearLayout.getChildAt(1).setVisibility(View.GONE);
            }
        }
    };

    private void submitChange() {

        if (currentPhoneInput != null && newPhoneInput != null) {
            // Blank or space-only input in either field stops the submit with a prompt.
            if (TextUtils.isEmpty(currentPhoneInput.getText().toString().trim())) {
                ToastUtils2.showText("请输入当前绑定手机号");
                return;
            }
            if (TextUtils.isEmpty(newPhoneInput.getText().toString().trim())) {
                ToastUtils2.showText("请输入新手机号");
                return;
            }
            // When hasTask is false the user is asked to log in again and no request is sent.
            if (!UserInfoManager.getInstance().hasTask()) {
                ToastUtils2.showText("请重新登录");
                return;
            }
            // Ignores taps while an earlier check is still pending.
            if (visible) {
                return;
            }
            EncodedParams encodedParams = new EncodedParams();
            if (UserInfoManager.getInstance().hasTask()) {
                encodedParams.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            } else {
                encodedParams.putEncoded("uid", "0");
            }
            // Type "2" marks this check as a number change; signParams runs after all fields are
            // added.
            encodedParams.putEncoded("type", "2");
            encodedParams.putEncoded("mobile", currentPhoneInput.getText().toString().trim());
            encodedParams.putEncoded("newMobile", newPhoneInput.getText().toString().trim());
            RequestHelper.signParams(encodedParams);
            Type type = new TypeToken<DataBean>() {
            }.getType();
            sendGetRequest("https://api.news.example/user/checkMobile", type, encodedParams,
                    new HttpCallback<DataBean>() {

                        @Override
                        public void onSuccess(DataBean o) {
                            if (o.noError()) {
                                // Both numbers are read from the fields again when the response
                                // arrives and sent on with action_type "change".
                                Intent intent = new Intent(ChangePhoneActivity.this, PhoneResgiterCodeActivity.class);
                                intent.putExtra("newphone", newPhoneInput.getText().toString().trim());
                                intent.putExtra("phone", currentPhoneInput.getText().toString().trim());
                                intent.putExtra("action_type", "change");
                                DialogManager.getInstance().dismissLoading();
                                startActivityForResult(intent,1);
                            } else {
                                DialogManager.getInstance().dismissLoading();
                                ToastUtils2.showText(o.getMsg());
                            }
                            // Cleared on success and on a server-side error, so another submit can
                            // follow.
                            visible = false;
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Sets the busy flag as the request begins and shows a loading dialog.
                            visible = true;
                            DialogManager.getInstance().showLoadingWithText(ChangePhoneActivity.this,"正在提交");
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network error clears the flag and closes the dialog so the user
                            // can retry.
                            visible = false;
                            DialogManager.getInstance().dismissLoading();
                            ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                        }
                    });

        } else {
            ToastUtils2.showText("程序异常,请重新打开页面");
        }
    }

    private void bindListeners() {
        // Both fields share the same focus listener and text watcher; each clear button has its
        // own id handled in onClick.
        currentPhoneInput.setOnFocusChangeListener(focusListener);
        newPhoneInput.setOnFocusChangeListener(focusListener);
        currentPhoneInput.addTextChangedListener(textWatcher);
        newPhoneInput.addTextChangedListener(textWatcher);
        clearCurrentButton.setOnClickListener(this);
        clearNewButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        setTitle2("更换手机号");
        currentPhoneInput = (EditText) findViewById(R.id.et_currentphonenum);
        clearCurrentButton = (ImageView) findViewById(R.id.iv_input_cancel1);
        newPhoneInput = (EditText) findViewById(R.id.et_newphonenum);
        clearNewButton = (ImageView) findViewById(R.id.iv_input_cancel2);
        nextButton = (TextView) findViewById(R.id.tv_next);
        // Stays disabled until both fields have text.
        nextButton.setEnabled(false);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both trimmed fields must be non-empty: "" with "13900139000" keeps Next disabled,
            // and filling the other field enables it.
            if ((newPhoneInput != null && currentPhoneInput != null)) {
                if (!TextUtils.isEmpty(newPhoneInput.getText().toString().trim()) && !TextUtils.isEmpty(currentPhoneInput.getText().toString().trim())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else {
                // Shown only if the fields were never found.
                ToastUtils2.showText("请重新打开本页面");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the verification screen started above; only RESULT_OK is passed
        // on.
        if(requestCode==1 && resultCode== RESULT_OK){
            setResult(resultCode);
            ChangePhoneActivity.this.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored before its id is read.
        if (v == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.tv_next:
                submitChange();
                break;
            case R.id.iv_input_cancel1:
                clearCurrentPhone();
                break;
            case R.id.iv_input_cancel2:
                clearNewPhone();
                break;
            default:
                break;
        }
    }
}
