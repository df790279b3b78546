/*
 * Shows one edit screen for either the user's nickname or signature, chosen by the second intent
 * extra, and submits the change to the server. onCreate reads the extras, sets the title and
 * layout, then initEditViews shows one of the two input blocks, fills it from the stored user info
 * and wires the shared listeners. Tapping the header's done text goes through clickListener to
 * submitNickname or submitSignature. Each request opens a loading dialog on start; on success it
 * writes the new value into UserInfoManager's user info, saves it and leaves the screen. Both
 * inputs share one TextWatcher and one editor-action listener.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.custom.view.MaxByteLengthEditText;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.listener.click.ViewClickListener;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;

/**
 * 修改用户信息
 * 
 */
public class EditorUserInfoActivity extends BaseActivity {
	/**
	 * Byte limits handed to MaxByteLengthEditText; the signature counter shows half its limit, so
	 * 40 bytes appear as 20.
	 */
	private static final int MAX_NICKNAME_BYTES = 16;
	private static final int MAX_SIGNATURE_BYTES = 40;
	private String title; // 用户传过来的title
	/**
	 * The default "1" is overwritten whenever an intent exists, so a missing extra yields null,
	 * which isNicknameMode treats as signature mode.
	 */
	private String editType = "1"; // 用户传过来的修改类型,1、修改昵称；其他、修改签名
	private LinearLayout nicknameLayout;
	private MaxByteLengthEditText nicknameInput;
	private ImageView clearButton;
	private RelativeLayout signatureLayout;
	private MaxByteLengthEditText signatureInput;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setTitle2, since title comes from the extras.
		readIntentParams(); // 获取传过来的参数
		// *********************************添加自定义头**********************************/
		setTitle2(title);

		// *********************************添加自定义布局*****************************/
		addContentLayout(R.layout.activity_editor_userinfo);
		// Runs after addContentLayout because it looks up views inside that layout.
		initEditViews();
	}

	/**
	 * 读取传过来的参数
	 */
	private void readIntentParams() {
		Intent intent = this.getIntent();
		if (intent != null) {
			title = intent.getStringExtra("parameter1");
			editType = intent.getStringExtra("parameter2");
		}
	}

	/**
	 * 初始化特殊的View
	 */
	private void initEditViews() {
		// The header's done text shares clickListener with the clear icon; the listener tells them
		// apart by view id.
		setTitleFunctionText(AppApplication.getInstance().getString(R.string.common_done)).setOnClickListener(clickListener);
		nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
		nicknameInput = (MaxByteLengthEditText) findViewById(R.id.et_content_nickname);
		clearButton = (ImageView) findViewById(R.id.iv_cancel);
		signatureLayout = (RelativeLayout) findViewById(R.id.rl_signature);
		signatureInput = (MaxByteLengthEditText) findViewById(R.id.et_content_signature);
		countText = (TextView) findViewById(R.id.tv_count);
		// **************************初始化数据
		nicknameInput.setMaxByteLength(MAX_NICKNAME_BYTES);
		nicknameInput.addTextChangedListener(textWatcher);
		signatureInput.setMaxByteLength(MAX_SIGNATURE_BYTES);
		// Initial counter value, 40 / 2 = 20, before the watcher starts updating it.
		countText.setText(MAX_SIGNATURE_BYTES / 2 + "");
		signatureInput.addTextChangedListener(textWatcher);

		clearButton.setOnClickListener(clickListener);

		if (isNicknameMode()) {
			nicknameLayout.setVisibility(View.VISIBLE);
			signatureLayout.setVisibility(View.GONE);
			// Prefill only when UserInfoManager.hasTask() is true; the click handler gates
			// submission on the same check.
			if (UserInfoManager.getInstance().hasTask()) {
				nicknameInput.setText(UserInfoManager.getInstance().getUserInfo().getNickName());
				// The cursor goes to the end of the trimmed text only when the stored value fits
				// the byte limit.
				if (nicknameInput.getCurrentByteLen() <= MAX_NICKNAME_BYTES) {
					nicknameInput.setSelection(nicknameInput.getText().toString().trim().length());
				}
			}
		} else {
			nicknameLayout.setVisibility(View.GONE);
			signatureLayout.setVisibility(View.VISIBLE);
			if (UserInfoManager.getInstance().hasTask()) {
				signatureInput.setText(UserInfoManager.getInstance().getUserInfo().getSignature());
				if (signatureInput.getCurrentByteLen() <= MAX_SIGNATURE_BYTES) {
				signatureInput.setSelection(signatureInput.getText().toString().trim().length());
				}
			}
		}
		// Both fields share editorActionListener, which consumes Enter key events.
		signatureInput.setOnEditorActionListener(editorActionListener);
		nicknameInput.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * 是否是昵称编辑模式
	 * 
	 * @return
	 */
	private boolean isNicknameMode() {
		// TextUtils.equals accepts null, so a null editType gives false and the screen edits the
		// signature.
		if (TextUtils.equals("1", editType)) {
			return true;
		}
		return false;
	}

	/**
	 * 提交昵称
	 */
	private void submitNickname() {
		// Trimmed before validation, so whitespace-only input counts as empty.
		String nickname = nicknameInput.getText().toString().trim();

		boolean isNickname = NumberUtils.isValidNickname(nickname);
		// Only a non-empty value that NumberUtils.isValidNickname accepts is sent; otherwise
		// exactly one toast is shown, with the empty message taking precedence.
		if (!TextUtils.isEmpty(nickname) && isNickname) {
			updateNickname(nickname);
		} else {
			if (TextUtils.isEmpty(nickname)) {
				ToastUtils2.showText(getResources().getString(R.string.user_nickname_noempty));
			} else if (!isNickname) {
				ToastUtils2.showText(getResources().getString(R.string.user_nickname_error));
			}
		}
	}

	/**
	 * 提交签名
	 */
	private void submitSignature() {
		final String signature = signatureInput.getText().toString().trim();
		if (TextUtils.isEmpty(signature) && signature.length() > 30) {
			ToastUtils2.showText(getResources().getString(R.string.user_signature_tolong));
			return;
		}
		// The request carries the uid and the trimmed signature, which may be empty, and
		// RequestHelper.signParams processes the parameters before sending.
		EncodedParams requestParams = new EncodedParams();
		requestParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		requestParams.put("signature", signature);
		RequestHelper.signParams(requestParams);
		// The anonymous TypeToken subclass keeps the DataBean type available at runtime for Gson
		// parsing.
		sendGetRequest("http://api.service.example/user/editSign", new com.google.gson.reflect.TypeToken<DataBean>() {
		}.getType(), requestParams, new HttpCallback<DataBean>() {

			@Override
			public void onSuccess(DataBean response) {
				DialogManager.getInstance().dismissLoading();
				// When noError is false, the server's message is shown and the screen stays open
				// for another try.
				if (!response.noError()) {
					ToastUtils2.showText(response.getMsg());
				} else {
					ToastUtils2.showText("修改成功");
					// The cached profile changes only after the server accepts, so it matches what
					// was saved; signature is final so the callback can capture it.
					UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
					userInfor.setSignature(signature);
					UserInfoManager.getInstance().saveUserInfo(userInfor);
					// Leaves the screen once the new value is stored.
					EditorUserInfoActivity.this.onBackPressed();
				}
			}

			@Override
			public void onError(VolleyError e) {
				ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
				// The loading dialog opened in onStart is closed on both the success and error
				// paths.
				DialogManager.getInstance().dismissLoading();

			}

			@Override
			public void onStart() {
				super.onStart();
				DialogManager.getInstance().showLoadingWithText(EditorUserInfoActivity.this, "正在提交");
			}

		});
	}

	/**
	 * 修改昵称
	 * 
	 * @param nickname
	 */
	private void updateNickname(final String nickname) {
		// Same flow as submitSignature, with the value sent under the "nickname" key.
		EncodedParams requestParams = new EncodedParams();
		requestParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		requestParams.put("nickname", nickname);
		RequestHelper.signParams(requestParams);
		sendGetRequest("http://api.service.example/user/editNickname", new com.google.gson.reflect.TypeToken<DataBean>() {
		}.getType(), requestParams, new HttpCallback<DataBean>() {

			@Override
			public void onSuccess(DataBean response) {
				DialogManager.getInstance().dismissLoading();
				if (!response.noError()) {
					ToastUtils2.showText(response.getMsg());
				} else {
					ToastUtils2.showText("修改成功");
					UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
					// Uses the captured final nickname, the trimmed value that passed validation.
					userInfor.setNickName(nickname);
					UserInfoManager.getInstance().saveUserInfo(userInfor);
					EditorUserInfoActivity.this.onBackPressed();
				}
			}

			@Override
			public void onError(VolleyError e) {
				ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
				DialogManager.getInstance().dismissLoading();
			}

			@Override
			public void onStart() {
				super.onStart();
				DialogManager.getInstance().showLoadingWithText(EditorUserInfoActivity.this, "正在提交");
			}
			
		});

	}

	/**
	 * 软键盘上的回车事件
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes the Enter key event so its default handling is skipped; when
			// event is null, as for IME action buttons, false keeps the default behaviour.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
			return false;
		}
	};

	/**
	 * 点击事件
	 */
	ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {
			if (v == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.iv_cancel:
				// Only the nickname input is cleared.
				if (nicknameInput != null) {
					nicknameInput.setText("");
				}
				break;
			case R.id.page_head_function_text:
				// Without hasTask() the done tap does nothing, so no request is built without the
				// user info that supplies the uid.
				if (!UserInfoManager.getInstance().hasTask()) {
					return;
				}
				if (isNicknameMode()) {
					submitNickname();
				} else {
					submitSignature();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 编辑的监听
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (signatureInput.getVisibility() == View.VISIBLE) {
				// Integer division halves the byte count: 7 bytes gives 3, so the counter shows 20
				// - 3 = 17.
				int minLeaveNum = signatureInput.getCurrentByteLen()/2;
				countText.setText((MAX_SIGNATURE_BYTES / 2 - minLeaveNum) + "");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
