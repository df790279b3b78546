/*
 * Handles MiPush SDK callbacks for pass-through messages, notification clicks and registration
 * results. Pass-through messages whose JSON has showType "1" are saved as a pending focus-news
 * push, using the same preference key and "}_" format as the other push service but ending in 1.
 * Clicked notification messages are parsed and opened in DispatchActivity with the article id and
 * type as extras. The registration callback stores the SDK's current registration id in
 * preferences.
 */
package com.app.micaihu.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.view.main.DispatchActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import com.google.gson.Gson;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {



	/**
	 * Holds the id from a register command that returned result code 0.
	 */
	private String mRegId;



	
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		String content = message.getContent();
		int passThrough = message.getPassThrough();
		// Only pass-through flag 1 is handled here; any other value is ignored.
		if (passThrough == 1) {
			NewsEntity pusedata = null;
			try {
				pusedata = new Gson().fromJson(content, NewsEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pusedata!=null&&TextUtils.equals(pusedata.getShowType(), "1")) {
                // For example content {"showType":"1"} at time 500 is stored as
                // {"showType":"1"}}_500}_1.
                PrefsManager.getInstance().putString(PreferenceKeys.push_foucusnews,content+"}_"+System.currentTimeMillis()+"}_1");
                AppConstants.hasFocusNewsPush=true;
			}

		}
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		String content = message.getContent();
		int passThrough = message.getPassThrough();
		if (!TextUtils.isEmpty(content)) {
			// Only non-pass-through messages (flag 0) open an article when clicked.
			if (passThrough == 0) {
				// 跳转到详情
				NewsEntity newsmodel = null;
				try {
					newsmodel = new Gson().fromJson(content, NewsEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (newsmodel != null) {
					// Both id and type must be non-empty; if either is empty, or parsing failed,
					// the click opens nothing.
					if (!TextUtils.isEmpty(newsmodel.getArticleId())
							&& !TextUtils.isEmpty(newsmodel.getArticleType())) {
						String articleId = newsmodel.getArticleId();
						String articleType = newsmodel.getArticleType();
						Intent intent = new Intent();
						// A receiver's context is not an Activity, and starting an activity from
						// it requires FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("parameter1", articleId);
						intent.putExtra("parameter2", articleType);
						intent.putExtra("push_type", "1");
						intent.putExtra("Baidu_mtj_push_call", true);
						intent.putExtra("Baidu_mtj_push_msg", newsmodel.getArticleTitle());
						// url and serialId are added only when present, so DispatchActivity gets
						// no such extra rather than an empty one.
						if (!TextUtils.isEmpty(newsmodel.getJumpUrl())) {
							intent.putExtra("url", newsmodel.getJumpUrl());
						}
						if (!TextUtils.isEmpty(newsmodel.getSerialId())) {
							intent.putExtra("serialId", newsmodel.getSerialId());
						}
						intent.putExtra("push_or_wakeup", true);
						intent.setClass(context, DispatchActivity.class);
						context.startActivity(intent);
					}
				}

			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		message.getContent();
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {

		super.onCommandResult(context, message);
	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if ("register".equals(command)) {
			// mRegId changes only for a successful register; failed registers and subscribe-topic
			// results leave it as it was.
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
		}
		// Runs for every command result, not only register, and reads the id back from
		// MiPushClient rather than from the message before overwriting "xiaomi_regid".
		String xiaomiRegid = MiPushClient.getRegId(AppApplication.getContext());
		PrefsManager.getInstance().putString("xiaomi_regid", xiaomiRegid);
	}

}
