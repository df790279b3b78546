// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push server here, so it registers nothing and
// delivers no client id or message.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service: without a push server nothing is started and no client id ever arrives. */
    public void initialize(Context context) {
    }

    /** Reports a message action back to the push server; there is none, so nothing is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
