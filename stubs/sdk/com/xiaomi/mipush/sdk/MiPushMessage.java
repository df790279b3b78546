// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;
    private int passThrough;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 1 for a pass-through message, 0 for a notification message. */
    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }
}
