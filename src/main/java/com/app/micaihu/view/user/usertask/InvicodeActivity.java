/*
 * Lets the user submit an invite code. A text watcher keeps inviteCode equal to the trimmed input
 * and enables Next only when it is non-empty. Tapping Next runs submitInviteCode, which posts the
 * signed uid and code. When the server confirms the "填写邀请码" task, it marks the user as invited
 * locally and refreshes the task center. Otherwise it dismisses the loading dialog and shows the
 * server's message or a network error.
 */
package com.app.micaihu.view.user.usertask;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;

public class InvicodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Updated on every edit by the text watcher; it is null until the first edit.
	 */
	String        inviteCode;
	private TextView inviteCodeView;

	private void submitInviteCode() {

		// A user without task data is treated as logged out and sent to quick login, and no
		// request is made.
		if(!UserInfoManager.getInstance().hasTask()){

			ToastUtils2.showShortText("请先登录");

			UserInfoManager.getInstance().startQuickLogin(this);

			return ;

		}

		EncodedParams encodedParams = new EncodedParams();

		encodedParams.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		// The uid goes through putEncoded but the code through plain put, and concatenating with
		// "" turns a null inviteCode into the text "null".
		encodedParams.put("inviteCode", ""+inviteCode);

		RequestHelper.signParams(encodedParams);

		HttpCallback<DataBean<GetTaskBean>> httpCallback = new HttpCallback<DataBean<GetTaskBean>>() {
			@Override
			public void onSuccess(DataBean<GetTaskBean> dataBean) {

				// Success needs no server error, non-null data, and the "填写邀请码" task reported as
				// earned; anything else shows the server's message.
				if (dataBean.noError() && dataBean.getData() != null && dataBean.getData().getIsGetTask("填写邀请码")) {

					if(UserInfoManager.getInstance().hasTask()) {
						// 本地先标记为已填写邀请码
						UserInfoManager.getInstance().getUserInfo().getTask().setIsInvited("1");
					}
					UserInfoManager.getInstance().refreshTaskCenter(activity, true);

				}else{

					DialogManager.getInstance().dismissLoading();

					if(dataBean!=null){

						ToastUtils2.showText(dataBean.getNnderstoodMsg());

					}

				}

			}

			@Override
			public void onError(VolleyError volleyError) {

				DialogManager.getInstance().dismissLoading();

				ToastUtils2.showText(AppApplication.getInstance().getString(R.string.neterror));

			}

			@Override
			public void onStart() {

				// Shows the loading dialog as the request starts; the failure and error branches
				// dismiss it.
				DialogManager.getInstance().showLoadingWithText(InvicodeActivity.this, "正在提交中...");

			}
		};

		String url = "http://api.service.example/user/submitInviteCode";

		sendPostRequest(url, new com.google.gson.reflect.TypeToken<DataBean<GetTaskBean>>() {
		}.getType(), encodedParams, httpCallback);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.activity_invicode);
        setTitle2("输入邀请码");

		final EditText phonenum = (EditText) this.findViewById(R.id.et_phonenum);
		final TextView next = (TextView) this.findViewById(R.id.tv_next);

		inviteCodeView = (TextView) this.findViewById(R.id.inviteCode);

		String officialInviteCode = PrefsManager.getInstance().getString(PreferenceKeys.officialInviteCode, "");

		// The official code from preferences is shown as a hint only when one is stored.
		if(!TextUtils.isEmpty(officialInviteCode)){
			inviteCodeView.setText("无人邀请可填写官方邀请码: "+officialInviteCode);
		}


		next.setOnClickListener(this);

		phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Trimming means input of only spaces counts as empty; for example, "  ab "
				// becomes "ab".
				inviteCode = phonenum.getText().toString().trim();

				if (TextUtils.isEmpty(inviteCode)) {
					next.setEnabled(false);
				} else {
					next.setEnabled(true);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if(v==null){
			return;
		}
		switch(v.getId()){

			case R.id.tv_next:

				submitInviteCode();

				break;

		}

	}
}
