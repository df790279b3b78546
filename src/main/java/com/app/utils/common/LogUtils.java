package com.app.utils.common;

import android.util.Log;

import androidx.annotation.StringRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具
 *
 */
public class LogUtils {

    private static boolean debugEnabled = AppContext.getInstance().isDebug();
    private static final String TAG = "Tag";
    private static final int JSON_INDENT_SPACES = 4; // 默认缩进4个空格

    public LogUtils() {
    }

    public static void logErrorCode(@StringRes int resId) {
        if (debugEnabled) {
            logErrorTagged(TAG, String.valueOf(resId));
        }
    }

    public static void logError(String message) {
        if (debugEnabled && !NumberUtils.isEmpty(message)) {
            logErrorTagged(TAG, message);
        }
    }

    public static void logErrorInt(String tag, int number) {
        logErrorTagged(tag, String.valueOf(number));
    }

    public static void logErrorTagged(String tag, String message) {
        if (debugEnabled && !NumberUtils.isEmpty(message)) {

            int stringMax = 2001 - tag.length(); // 最大值2001

            while (message.length() > stringMax) {
                Log.e(tag, message.substring(0, stringMax));
                message = message.substring(stringMax);
            }
            Log.e(tag, message);
        }
    }

    public boolean isEnabled() {
        return debugEnabled;
    }

    public static void logErrorBool(String tag, boolean flag) {
        logErrorTagged(tag, String.valueOf(flag));
    }

    public static void logInfo(String message) {
        if (debugEnabled && !NumberUtils.isEmpty(message)) {
            logInfoTagged(TAG, message);
        }
    }

    public static void logInfoInt(String tag, int number) {
        logInfoTagged(tag, String.valueOf(number));
    }

    public static void logInfoTagged(String tag, String message) {
        if (debugEnabled && !NumberUtils.isEmpty(message)) {

            int stringMax = 2001 - tag.length(); // 最大值2001

            while (message.length() > stringMax) {
                Log.i(tag, message.substring(0, stringMax));
                message = message.substring(stringMax);
            }
            Log.i(tag, message);
        }
    }

    public static void logInfoBool(String tag, boolean flag) {
        logInfoTagged(tag, String.valueOf(flag));
    }


    /**
     * 传入json串，可格式化输出。
     */
    public static void logJson(String tag,String msg){
        String jsonStr=msg;
        if(msg.startsWith("{")){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                jsonStr = jsonObject.toString(JSON_INDENT_SPACES);
            } catch (JSONException e) {
                // 非合法json，按原文输出
            }
        }else if(msg.startsWith("[")){
            try {
                JSONArray jsonArray = new JSONArray(msg);
                jsonStr = jsonArray.toString(JSON_INDENT_SPACES);
            } catch (JSONException e) {
                // 非合法json，按原文输出
            }
        }
        logErrorTagged(tag,jsonStr);
    }
}
