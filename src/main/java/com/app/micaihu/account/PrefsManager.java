/*
 * Lazily created singleton that opens one private SharedPreferences file, named after the package
 * plus a fixed suffix, the first time any accessor runs. It then forwards typed reads and writes
 * to that file. Each getter returns the caller's default when the key is absent. Each put opens a
 * fresh editor and writes asynchronously with apply.
 */
package com.app.micaihu.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.utils.common.AppContext;

/**
 * 应用设置存储（SharedPreferences 封装）
 */
public class PrefsManager {

    private static volatile PrefsManager instance;
    private SharedPreferences preferences;

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two instances. The field
        // is volatile so a published instance is seen fully.
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppContext.getInstance().getContext();
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
