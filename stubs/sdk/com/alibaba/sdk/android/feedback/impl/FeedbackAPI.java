/*
 * Stand-in for the Alibaba Baichuan feedback SDK (com.alibaba.sdk.android.feedback), which no registry serves.
 * Written from the app's calls only. No feedback service can be reached here: the feedback page is a plain
 * form, and sending reports failure through the error callback.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {

    /** 反馈页所在的 Activity，由调用方设置和清理 */
    public static Activity activity;

    private static Application application;
    private static ErrorCallback errorCallback;
    private static Callable<?> leaveCallback;
    private static JSONObject appExtInfo;
    private static Fragment feedbackFragment;

    /** 错误回调 */
    public interface ErrorCallback {
        void onError(Context context, String errorMessage, int code);
    }

    /**
     * The app key and secret are ignored and only the application is kept, whereas the real SDK
     * uses them to register the app with its feedback service.
     */
    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void addErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public static void addLeaveCallback(Callable<?> callback) {
        leaveCallback = callback;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static Fragment getFeedbackFragment() {
        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
        }
        return feedbackFragment;
    }

    /**
     * 反馈页准备好后调用 success；出错时调用 failure
     */
    public static void setFeedbackFragment(Callable<?> success, Callable<?> failure) {
        try {
            if (success != null) {
                success.call();
            }
        } catch (Exception e) {
            reportError(e.getMessage(), -1);
            if (failure != null) {
                try {
                    failure.call();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void cleanFeedbackFragment() {
        feedbackFragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    private static void reportError(String message, int code) {
        if (errorCallback != null) {
            Context context = activity != null ? activity : application;
            errorCallback.onError(context, message, code);
        }
    }

    /**
     * 反馈页：输入框和发送按钮；没有可用的反馈服务，发送时报告失败
     */
    public static class FeedbackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            final EditText input = new EditText(context);
            input.setHint("请输入您的意见或建议");
            Button send = new Button(context);
            send.setText("发送");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                        return;
                    }
                    reportError("feedback service unavailable", 1);
                }
            });
            root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return root;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (leaveCallback != null) {
                try {
                    leaveCallback.call();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
