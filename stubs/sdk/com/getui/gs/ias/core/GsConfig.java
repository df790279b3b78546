// Stand-in for the Getui GS SDK (com.getui.gs.ias.core.GsConfig): settings read when the SDK starts.
package com.getui.gs.ias.core;

public final class GsConfig {
    private static String installChannel;
    private static boolean debugEnable;

    private GsConfig() {
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
