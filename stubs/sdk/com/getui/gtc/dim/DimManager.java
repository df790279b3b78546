// Stand-in for the Getui GTC SDK (com.getui.gtc.dim.DimManager): holds the device-info settings pushed by the config.
package com.getui.gtc.dim;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DimManager {
    private static final DimManager INSTANCE = new DimManager();

    /** setting id -> (dim id -> value) */
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    private DimManager() {
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    /** Stores the value of setting {@code settingId} for the device-info item {@code dimId}. */
    public void set(String settingId, String dimId, String value) {
        Map<String, String> values = settings.get(settingId);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            settings.put(settingId, values);
        }
        if (value == null) {
            values.remove(dimId);
        } else {
            values.put(dimId, value);
        }
    }
}
