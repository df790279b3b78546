/*
 * Wraps one private SharedPreferences file, opened lazily through the application instance, to
 * read string values and to append timestamped entries to a string value under one key.
 */
package com.app.micaihu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.micaihu.app.AppApplication;
import com.app.utils.common.DateUtils;

import java.util.Map;

public class LocalStorage {

	private static LocalStorage instance;
	/**
	 * Static, so it is opened on first use by any method and then shared by the single instance.
	 */
	private static SharedPreferences prefs;
	private String prefName = "hiddemdanger_file";
	public static String PUSH_CONTENT_KEY = "push_content";
	public static String PUSH_TRACE_KEY = "push_trace";
	/**
	 * Set when the object is created, and reset to the current time by each appendValue call.
	 */
	private String timestamp = "---"+DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss")+"---";
	private LocalStorage() {

	}

	public static LocalStorage getInstance() {
		if (instance == null) {
			instance = new LocalStorage();
		}
		return instance;
	}

	/**
	 * Returns defStr when the key is absent or the preferences could not be opened.
	 */
	public String getString(String key, String defStr) {
		if (prefs == null) {
			prefs = AppApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		if (prefs == null) {
			return defStr;
		}
		return prefs.getString(key, defStr);
	}

	public void inspectKeys(String... keys) {
		if (prefs == null) {
			prefs = AppApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		Map<String, ?> maps = prefs.getAll();
		String val = null;
		if (keys != null && keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				if (maps.containsKey(keys[i])) {
					val = (String) maps.get(keys);
				}
			}
		}
	}

	/**
	 * Each entry is stored as "---" + current time + "---" + log, and entries are joined by
	 * commas. For example, appending "a" and then "b" gives "---T1---a,---T2---b". The value grows
	 * without limit.
	 */
	public void appendValue(String key, String log) {
		String existsContent = getString(key, "");
		if (prefs == null) {
			prefs = AppApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
        if(prefs==null) {
            return;
        }

		timestamp = "---"+DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss")+"---";
		SharedPreferences.Editor edit = prefs.edit();
		if(TextUtils.isEmpty(existsContent)) {
			edit.putString(key, timestamp+log);
		}
		else {
			edit.putString(key, existsContent+","+timestamp+log);
		}
		// commit writes to disk synchronously, so the calling thread waits for the write.
		edit.commit();
	}
}
