/*
 * Registers the device with a push service chosen by manufacturer, posts system notifications for
 * pushed articles, and shows an in-app dialog for a pending focus-news push. showPushIfNeeded gets
 * the article either directly or from a stored string. It keeps the activity, article and push
 * type in fields and registers itself as the dialog listener. onPositiveClick later reads those
 * fields to open the article, so it relies on an earlier showPushIfNeeded call. The global
 * AppConstants.hasFocusNewsPush flag gates the dialog and is cleared on the first attempt.
 */
package com.app.micaihu.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.view.main.DispatchActivity;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class PushHelper implements DialogManager.DialogListener
{

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PushHelper instance;
	/**
	 * Set by showPushIfNeeded and read by onPositiveClick to open the article the dialog was shown
	 * for.
	 */
	private Activity activity;
	private NewsEntity newsEntity;
	private String pushType;

	private PushHelper()
	{
	}

	public static PushHelper getInstance()
	{
		if (instance == null)
		{
			instance = new PushHelper();
		}
		return instance;
	}

	/**
	 * True only when a running-process entry has this process id and a process name equal to the
	 * package name, which excludes secondary processes whose names carry a suffix.
	 */
	private boolean isMainProcess()
	{
		ActivityManager am = ((ActivityManager) AppApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = AppApplication.getContext().getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos)
		{
			if (info.pid == myPid && mainProcessName.equals(info.processName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Expects newsEntity to be set, since its title becomes the dialog text. Clearing
	 * push_foucusnews after showing means a stored push is offered at most once.
	 */
	private void showPushDialog(Activity activity)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", activity.getString(R.string.push_dialog_title));
		map.put("desc", newsEntity.getArticleTitle());
		map.put("btnPosi", activity.getString(R.string.push_go));
		map.put("btnNega", activity.getString(R.string.push_ignore));
		DialogManager.getInstance().setListener(this);
		DialogManager.getInstance().showNormalDialog(activity, map);
		PrefsManager.getInstance().putString(PreferenceKeys.push_foucusnews, "");

	}

	/**
	 * 注销小米推送
	 */
	public void unregisterXiaomiPush()
	{
		// The manufacturer match is exact and case-sensitive. The dialog timestamp is reset on
		// every device, Xiaomi or not.
		String manufacturer = Build.MANUFACTURER;
		// 仅针对小米设备，进行消息推送；其他设备则不进行推送设置
		if (!TextUtils.isEmpty(manufacturer) && TextUtils.equals(manufacturer, "Xiaomi"))
		{
			MiPushClient.unregisterPush(AppApplication.getContext());
		}
		PrefsManager.getInstance().putLong(PreferenceKeys.push_dialog_show_time, 0L);
	}

	/**
	 * 注册推送：小米设备用小米推送，其他设备用个推
	 */
	public void registerPushIfEnabled()
	{
		// 启动push的注册
		if (PrefsManager.getInstance().getBoolean(PreferenceKeys.isPull, true))
		{
			// isPull defaults to true, so registration runs unless the setting was stored as
			// false.
			String manufacturer = Build.MANUFACTURER;
			if (!TextUtils.isEmpty(manufacturer) && TextUtils.equals(manufacturer, "Xiaomi"))
			{
				registerXiaomiPush();
			} else
			{
				registerGetuiPush();
			}
		}
	}

	/**
	 * 注册小米推送
	 */
	public void registerXiaomiPush()
	{
		MiPushClient.registerPush(AppApplication.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		// Subscribes to a topic named after the app version name, so pushes can target one
		// release.
		MiPushClient.subscribe(AppApplication.getContext(), AppUtils.getVersionName(), null);
	}

	/**
	 * 注册个推推送
	 */
	public void registerGetuiPush()
	{
		PushManager.getInstance().initialize(AppApplication.getContext().getApplicationContext());
	}

	public boolean isAppInBackground(Context ctx)
	{
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		boolean background = true;
		// From API 21 on, scans running processes for a foreground one whose package list contains
		// this app. Older versions compare the package of the top activity in the most recent
		// task.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
		{
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos)
			{
				if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					for (String strActiveAppPkgName : appProcessInfo.pkgList)
					{
						if (strActiveAppPkgName.equals(ctx.getPackageName()))
						{
							background = false;
						}
					}
				}
			}
		} else
		{
			ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
			String classNameForeground = componentName.getPackageName();
			if (classNameForeground.equals(ctx.getPackageName()))
			{
				background = false;
			}
		}
		return background;
	}

	public void validateMessage(String message)
	{
		if (TextUtils.isEmpty(message))
		{
		} else
		{

		}
	}

	@Override
	public void onNegativeClick()
	{
		// Declining only closes the dialog; the stored push was already cleared when the dialog
		// was shown.
		DialogManager.getInstance().dismissNormalDialog();
	}

	/**
	 * Runs at most once per raise of hasFocusNewsPush, because the flag is cleared before anything
	 * else. A non-null article is shown directly. Otherwise the stored string is used, and nothing
	 * is shown when it is empty, has fewer than three parts, has expired or fails to parse.
	 */
	public void showPushIfNeeded(Activity activity, NewsEntity newsEntity, String pushType)
	{
		if (!AppConstants.hasFocusNewsPush)
		{
			return;
		}
		this.activity = activity;
		this.pushType = pushType;
		AppConstants.hasFocusNewsPush = false;
		if (newsEntity != null)
		{
			this.newsEntity = newsEntity;
			showPushDialog(activity);
		} else
		{
			String dataJson = PrefsManager.getInstance().getString(PreferenceKeys.push_foucusnews, "");
			if (!TextUtils.isEmpty(dataJson))
			{
				// Stored as "<json>}_<time millis>}_<push type>"
				String[] jsons = dataJson.split("\\}_");
				if (jsons.length >= 3)
				{
					String json = jsons[0];
					String lastTime = jsons[1];
					this.pushType = jsons[2];
					Long lastTimeLong = Long.valueOf(lastTime);
					long currentTimeMillis = System.currentTimeMillis();
					// push_expireTime is in seconds, default 7200. Example: stored at T and
					// checked at T + 7,300,000 ms; since 7,300,000 > 7,200,000, the stored push is
					// cleared and no dialog appears.
					long push_expireTime = NumberUtils.parseLong(PrefsManager.getInstance().getString(PreferenceKeys.push_expireTime, "7200"), 7200L);
					if (currentTimeMillis - lastTimeLong > push_expireTime * 1000L)
					{
						PrefsManager.getInstance().putString(PreferenceKeys.push_foucusnews, "");
						return;
					}
					Gson gson = new Gson();
					try
					{
						// On a parse failure the method returns without a dialog and leaves the
						// stored string in place.
						this.newsEntity = gson.fromJson(json, NewsEntity.class);
					} catch (Exception e)
					{
						e.printStackTrace();
						return;
					}
					showPushDialog(activity);
				}
			}
		}
	}

	/**
	 * Opens DispatchActivity on tap, passing the article id, article type, push type and the
	 * optional url and serialId as extras. A null article posts nothing.
	 */
	public void postNotification(Context context, NewsEntity newsEntity, String type)
	{

		if (newsEntity == null)
		{
			return;
		}
		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Android O and later require a channel. Creating the same channel id again with the
			// same values leaves the existing channel as it is.
			NotificationChannel notificationChannel = new NotificationChannel("static", "Primary Channel",
					NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder = new NotificationCompat.Builder(context, notificationChannel.getId());
		} else
		{
			builder = new NotificationCompat.Builder(context);
		}
		String articleType = newsEntity.getArticleType();
		String articleId = newsEntity.getArticleId();
		String articleTitle = newsEntity.getArticleTitle();
		String articleSummary = newsEntity.getArticleSummary();
		builder.setContentTitle(articleTitle);
		builder.setContentText(articleSummary);
		builder.setSmallIcon(R.drawable.push_small);
		builder.setLargeIcon(BitmapFactory.decodeResource(AppApplication.getContext().getResources(), R.mipmap.icon));
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("parameter1", articleId);
		i.putExtra("parameter2", articleType);
		i.putExtra("push_type", type);
		if (!TextUtils.isEmpty(newsEntity.getJumpUrl()))
		{
			i.putExtra("url", newsEntity.getJumpUrl());
		}
		if (!TextUtils.isEmpty(newsEntity.getSerialId()))
		{
			i.putExtra("serialId", newsEntity.getSerialId());
		}
		i.putExtra("push_or_wakeup", true);
		i.setClass(context, DispatchActivity.class);
		i.putExtra("Baidu_mtj_push_call", true);
		i.putExtra("Baidu_mtj_push_msg", newsEntity.getArticleTitle());
		// The request code is the current time in seconds. Notifications posted in different
		// seconds therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT does not
		// overwrite an earlier one's extras.
		PendingIntent pi = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000L), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		// The notification id is the article id as a number, so a repeat push of the same article
		// replaces its notification. A non-numeric id parses to 0, and intValue keeps only the low
		// 32 bits of larger ids.
		mNotificationManager.notify(Long.valueOf(NumberUtils.parseLong(articleId, 0L)).intValue(), builder.build());
	}

	/**
	 * Registers with MiPush only on Xiaomi devices, without the version topic. It always stores
	 * isPull as true, so later registerPushIfEnabled calls register again.
	 */
	public void enableXiaomiPush()
	{
		// 仅针对小米设备，进行消息推送；其他设备则不进行推送设置
		String manufacturer = Build.MANUFACTURER;
		if (!TextUtils.isEmpty(manufacturer) && TextUtils.equals(manufacturer, "Xiaomi"))
		{
			MiPushClient.registerPush(AppApplication.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
		PrefsManager.getInstance().putBoolean(PreferenceKeys.isPull, true);
	}

	@Override
	public void onPositiveClick()
	{
		// Closes the dialog, records statistic event 028, then opens the article kept from
		// showPushIfNeeded with source code 4.
		DialogManager.getInstance().dismissNormalDialog();
		StatService.onEvent(AppApplication.getContext(), "028", "要闻推送点击", 1);
		ArticleRouter.openArticle(newsEntity, activity, "4");
	}
}
