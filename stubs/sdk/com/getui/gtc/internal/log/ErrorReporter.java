// Stand-in for the Getui GTC SDK (com.getui.gtc.internal.log.ErrorReporter): logs an internal error locally.
package com.getui.gtc.internal.log;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        Log.w("GTC", "internal error", e);
    }
}
