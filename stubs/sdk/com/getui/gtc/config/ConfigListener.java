// Stand-in for the Getui GTC SDK (com.getui.gtc.config.ConfigListener): told when the cloud config changes.
package com.getui.gtc.config;

import java.util.Map;

public interface ConfigListener {
    void onConfigUpdated(Map<String, String> base, Map<String, String> delta);

    void onFailed(String msg);
}
