// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager). No carrier gateway can
// be reached here, so init reports failure, the authorisation page never opens and no token is ever delivered; the
// app then falls back to its own phone-number login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** Answer when one-key login is not available on this device. */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String RESULT_UNAVAILABLE = "{\"innerCode\":\"" + CODE_UNAVAILABLE
            + "\",\"innerDesc\":\"one-key login is not available\"}";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private OneKeyLoginListener oneKeyLoginListener;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) {
            listener.getInitStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
        }
    }

    /**
     * Both themes are stored but never read; the real SDK builds its authorisation page from them.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    /** Tries to open the authorisation page; it cannot be opened, which the first listener is told at once. */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        this.oneKeyLoginListener = loginListener;
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
        }
    }

    /** Closes the authorisation page (never open here). */
    public void finishAuthActivity() {
    }

    public void removeAllListener() {
        oneKeyLoginListener = null;
    }
}
