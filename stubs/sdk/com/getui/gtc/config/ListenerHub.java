// Stand-in for the Getui GTC SDK (com.getui.gtc.config.ListenerHub): registers config listeners. There is no config
// server here, so the config stays empty and no update is ever sent.
package com.getui.gtc.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHub {
    private static final List<ConfigListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ListenerHub() {
    }

    /** Adds the listener and returns the config known now (none). */
    public static Map<String, String> register(ConfigListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
        return Collections.emptyMap();
    }
}
