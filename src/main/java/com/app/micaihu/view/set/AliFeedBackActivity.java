/*
 * Shows the feedback fragment supplied by FeedbackAPI on a full-screen page with its own status
 * bar colours. onCreate registers this activity with the SDK and gives it a callback that places
 * the SDK's fragment into the content container. It also attaches extension info: SDK level,
 * channel and, when hasTask() is true, the user's uid. onDestroy releases both the fragment and
 * the activity from the SDK.
 */
package com.app.micaihu.view.set;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.utils.ChannelInfo;
import com.app.utils.common.StatusBarUtils;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class AliFeedBackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so it already holds false when the base onCreate runs;
        // the page then sets its own layout with setContentView.
        useBaseLayout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alifeedback);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtils.setLightMode(this, true);
        // 注意，要传入当前类的实例
        FeedbackAPI.activity = this;

        FragmentTransaction localFragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        final Fragment feedbackFragment = FeedbackAPI.getFeedbackFragment();

        // 把集成的Fragment加入到Dom里面并且显示
        FeedbackAPI.setFeedbackFragment(new Callable<Void>() {
            public Void call() throws Exception {
                // The transaction opened above is committed only when the SDK invokes this
                // callback.
                localFragmentTransaction.replace(com.app.sy.R.id.content, feedbackFragment);
                localFragmentTransaction.commit();
                return null;
            }
        }, null);

        JSONObject extInfo = new JSONObject();
        // If a put throws, the exception is printed and whatever was put before it is still sent.
        try {
            extInfo.put("SDK", Build.VERSION.SDK_INT);
            extInfo.put("channel", ChannelInfo.getChannel());
            if (UserInfoManager.getInstance().hasTask()) {
                extInfo.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 设置app自定义扩展信息
        FeedbackAPI.setAppExtInfo(extInfo);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理工作
        FeedbackAPI.cleanFeedbackFragment();
        FeedbackAPI.cleanActivity();
    }
}
