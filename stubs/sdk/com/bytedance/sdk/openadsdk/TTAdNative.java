/*
 * Stand-in for the Pangle (CSJ, com.bytedance.sdk.openadsdk) ad SDK, which no registry serves.
 * It lets the app's ad code run and delivers no ad: every load reports an error.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Every load ignores its slot and timeout and posts onError on the main thread, unlike Pangle,
 * which requests an ad and may deliver one.
 */
public class TTAdNative {
    static final int NO_AD = 20001;
    static final String NO_AD_MESSAGE = "no ad";
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        handler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
