/*
 * Application that stores itself for static access, initialises Fresco through ImageLoader and
 * registers with ForegroundTracker. Going to the background records a timestamp. Returning to the
 * foreground checks the time away and a display counter against limits in preferences, and may
 * relaunch LunchActivity.
 */
package com.app.micaihu.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.utils.ForegroundTracker;
import com.app.micaihu.view.lunch.LunchActivity;
import com.app.utils.common.image.ImageLoader;

/**
 * 应用入口：保存全局实例，跟踪前后台，后台停留够久回到前台时再次显示启动页
 */
public class AppApplication extends Application implements ForegroundTracker.ForegroundListener {
	private static AppApplication instance;

	/** 本次运行是否已检查过未完成的下载 */
	public static boolean isDownloadChecked;
	/** 是否允许在 wifi 下自动下载 */
	public static boolean wifiDownloadEnabled;

	private long backgroundAt;

	public static AppApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().initFresco();
		ForegroundTracker.init(this).addListener(this);
	}

	@Override
	public void onBecameForeground() {
		SharedPreferences prefs = PrefsManager.getInstance().getPreferences();
		// backgroundAt is zero until the app first goes to the background in this process, so a
		// cold start never triggers the splash here. The isShowLunch flag must also be true.
		if (backgroundAt == 0 || !prefs.getBoolean(PreferenceKeys.isShowLunch, false)) {
			return;
		}
		long away = System.currentTimeMillis() - backgroundAt;
		int shown = prefs.getInt(PreferenceKeys.displayLocalTimes, 0);
		// Both limits must hold. For example, with backgroundTime 30000, 45000 ms away and 1 of 3
		// displays used, the splash opens and the count becomes 2. A missing displayServiceTimes
		// defaults to 0, and the count check then never passes.
		if (away >= prefs.getInt(PreferenceKeys.backgroundTime, 0)
				&& shown < prefs.getInt(PreferenceKeys.displayServiceTimes, 0)) {
			prefs.edit().putInt(PreferenceKeys.displayLocalTimes, shown + 1).apply();
			startActivity(new Intent(this, LunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public void onBecameBackground() {
		backgroundAt = System.currentTimeMillis();
	}
}
