/*
 * Copies plain text to the system clipboard, doing nothing when there is no context or no
 * clipboard service.
 */
package com.app.utils.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具
 */
public class ClipboardUtils {

    /**
     * 复制文字到系统剪贴板
     */
    public static void copyText(CharSequence text, Context context) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is only the clip's label; the content pasted is the text itself.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
