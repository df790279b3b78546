/*
 * Static helpers for lenient number parsing, blank checks, nickname checks, Base64 and MD5
 * strings, and naming downloads. isEmpty guards every parser and the URL helpers. tagFromUrl
 * reuses sign, so a download's tag is the MD5 hex of its URL, and getNameFromUrl falls back to
 * that tag when the URL yields no name.
 */
package com.app.utils.common;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 数字解析、字符串判断、签名与下载标识等常用工具
 */
public class NumberUtils {

    /** 昵称：2-16 位中文、字母、数字、下划线或短横线 */
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{2,16}$");

    private NumberUtils() {
    }

    /**
     * 字符串转 int，为空或格式错误时返回默认值
     */
    public static int parseInt(String value, int defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Decimal text is accepted by truncating toward zero: "12.7" gives 12 and "-3.9"
                // gives -3. A number beyond int range, such as "3000000000", fails the first
                // parse, and the cast clamps it to 2147483647.
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /**
     * 字符串转 long，为空或格式错误时返回默认值
     */
    public static long parseLong(String value, long defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            // There is no decimal fallback here, so "12.7" returns the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 字符串转 float，为空或格式错误时返回默认值
     */
    public static float parseFloat(String value, float defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 为 null、空串或只有空白时为 true
     */
    public static boolean isEmpty(CharSequence value) {
        // getTrimmedLength ignores leading and trailing whitespace and control characters, so "  "
        // counts as empty.
        return value == null || TextUtils.getTrimmedLength(value) == 0;
    }

    /**
     * 昵称格式是否合法
     */
    public static boolean isValidNickname(String nickname) {
        // The blank check also keeps a null from reaching the matcher.
        return !isEmpty(nickname) && NICKNAME.matcher(nickname).matches();
    }

    /**
     * Base64 编码（请求头里的设备信息串）
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line, with no newline inserted every 76 characters.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 请求参数签名：MD5，32 位小写十六进制
     */
    public static String sign(String value) {
        if (value == null) {
            // null is signed as the empty string rather than failing.
            value = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking after the shift keeps only the high nibble of a negative byte. Each byte
                // gives two lowercase hex digits, so the 16 digest bytes make 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns "" if MD5 is not available.
            return "";
        }
    }

    /**
     * 下载地址对应的下载标识（下载任务、下载记录都以它为 key）
     */
    public static String tagFromUrl(String url) {
        if (url == null) {
            return "";
        }
        return sign(url);
    }

    /**
     * 从下载地址取文件名（去掉参数和扩展名）
     */
    public static String getNameFromUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String name = url.trim();
        // Trace for ".../dl/game.apk?v=2#top": cutting at '?' leaves ".../dl/game.apk", and no '#'
        // is left. The part after the last '/' is "game.apk", and dropping the extension gives
        // "game".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int fragment = name.indexOf('#');
        if (fragment >= 0) {
            name = name.substring(0, fragment);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot is its first character, such as ".cfg", whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (isEmpty(name)) {
            // A URL ending in '/' leaves an empty name, so the MD5 tag of the full URL is used
            // instead.
            name = tagFromUrl(url);
        }
        return name;
    }
}
