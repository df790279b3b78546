/*
 * Thin static wrappers that send analytics events through MobclickAgent using the application
 * context, so callers never need a Context of their own.
 */
package com.app.micaihu.utils;

import com.app.micaihu.app.AppApplication;
import com.app.utils.common.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsUtils {
	public static void trackEvent(String eventId) {
		MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(),eventId);
	}

	public static void trackEvent(String eventId, String label) {
		// When NumberUtils.isEmpty reports the label empty, the event is sent without a label
		// instead of with an empty one.
		if(NumberUtils.isEmpty(label)){
		    trackEvent(eventId);
		    return;
        }
		MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventId, label);
	}

	public static void trackEventObject(String eventId,HashMap<String,Object> keyValues) {
		MobclickAgent.onEventObject(AppApplication.getInstance().getApplicationContext(), eventId, keyValues);
	}
}
