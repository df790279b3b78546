/*
 * Shows the signed-in user's avatar, nickname, signature and bound phone, and opens the screens
 * that change them. onCreate only finds the views and routes their clicks to onClick. The data is
 * bound in onResume, so values changed on AvatarActivity, EditorUserInfoActivity or
 * BindPhoneByCodeActivity show up when the user comes back. When UserInfoManager reports hasTask()
 * false, the screen closes itself.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.login.activity.BindPhoneByCodeActivity;

/**
 * 我的资料：头像、昵称、签名与绑定的手机；可去换头像、改昵称、改签名、绑定手机
 */
public class UserInforActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView headView;
    private TextView nickNameView, signatureView, mobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_infor_activity);
        headView = findViewById(R.id.ivHead);
        nickNameView = findViewById(R.id.tvNickName);
        signatureView = findViewById(R.id.tvSignature);
        mobileView = findViewById(R.id.tvMobile);
        findViewById(R.id.ivBack).setOnClickListener(this);
        headView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        findViewById(R.id.llBindPhone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here rather than in onCreate refreshes the fields each time the screen returns
        // to the foreground.
        bindUserInfo();
    }

    private void bindUserInfo() {
        // If hasTask() is false, the activity finishes and returns at once, so no view is filled.
        if (!UserInfoManager.getInstance().hasTask()) {
            finish();
            return;
        }
        UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
        // A null user leaves the views as they were laid out.
        if (userInfor == null) {
            return;
        }
        ImageLoader.loadGif(userInfor.getHeadPic(), headView);
        nickNameView.setText(userInfor.getNickName());
        signatureView.setText(userInfor.getSignature());
        // An empty mobile shows the "去绑定" prompt instead of a number. The same empty check decides
        // in onClick whether tapping the phone row opens binding.
        mobileView.setText(TextUtils.isEmpty(userInfor.getMobile()) ? "去绑定" : userInfor.getMobile());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            // RESULT_OK is set only here, so a caller that started this screen for a result sees
            // it only when the back icon is used.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.ivHead) {
            startActivity(new Intent(this, AvatarActivity.class));
        } else if (id == R.id.tvNickName || id == R.id.tvSignature) {
            // EditorUserInfoActivity: the title, and what it edits ("1" the nickname, else the signature)
            startActivity(new Intent(this, EditorUserInfoActivity.class)
                    .putExtra("parameter1", id == R.id.tvNickName ? "修改昵称" : "修改签名")
                    .putExtra("parameter2", id == R.id.tvNickName ? "1" : "2"));
        } else if (id == R.id.llBindPhone) {
            UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
            // With a phone already bound, tapping the row does nothing.
            if (userInfor != null && TextUtils.isEmpty(userInfor.getMobile())) {
                startActivity(new Intent(this, BindPhoneByCodeActivity.class));
            }
        }
    }
}
