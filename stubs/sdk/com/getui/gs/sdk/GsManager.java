// Stand-in for the Getui GS SDK (com.getui.gs.sdk.GsManager): there is no Getui server here, so starting the SDK
// connects to nothing and reports nothing.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    private GsManager() {
    }

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
