/*
 * Static access to the TTAdSdk: init starts it with the application instance, and get returns its
 * ad manager.
 */
package com.app.micaihu.sdk.ad;

import com.app.micaihu.app.AppApplication;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 的初始化和入口
 */
public class AdManagerHolder {

	public static void init() {
		// This must run before get can return a manager that ExpressAdLoader can use.
		TTAdSdk.init(AppApplication.getInstance());
	}

	/**
	 * 未初始化时为 null
	 */
	public static TTAdManager get() {
		return TTAdSdk.getAdManager();
	}
}
