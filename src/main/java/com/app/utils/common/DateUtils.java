/*
 * Formats the current time with a caller-given pattern and parses yyyy/MM/dd strings to epoch
 * milliseconds.
 */
package com.app.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /** 按天记录时使用的日期格式 */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /** toMillis 解析的日期格式 */
    private static final String DAY_PATTERN = "yyyy/MM/dd";

    private DateUtils() {
    }

    /**
     * 当前时间按格式输出
     */
    public static String getCurrentDate(String pattern) {
        // A new SimpleDateFormat is made on each call, since instances hold parse state and must
        // not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * yyyy/MM/dd 日期转毫秒，解析失败返回 0
     */
    public static long toMillis(String date) {
        if (date == null) {
            return 0L;
        }
        try {
            // Parsing uses the default time zone, so the result is that day's local midnight. Text
            // in another layout, such as DATE_PATTERN, fails and returns 0.
            Date d = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(date);
            return d != null ? d.getTime() : 0L;
        } catch (ParseException e) {
            return 0L;
        }
    }
}
