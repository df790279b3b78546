/*
 * Shows a sign-in success popup with the reward amount from its arguments, then offers a rewarded
 * video ad. rewardValue, read in initArguments, is the value initViews renders as the reward
 * label. The confirm button dismisses the popup and starts loading a rewarded video, while the
 * close icon only dismisses. Loading takes the ad code id from SharedPreferences, gets a loader
 * from the shared ad manager, and on success plays the video on the top activity, logging each
 * playback event.
 */
package com.app.micaihu.signad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.sdk.ad.AdManagerHolder;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.utils.prefs.UserDataStore;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import lib.mvp.BaseFragment;

public class SignSuccessAdDialog extends BaseFragment {

    private Button closeButton;
    //奖励
    private TextView rewardTextView;
    /**
     * Stays null when no bundle is given, and the label then reads "+null".
     */
    private String rewardValue;

    private ImageView closeImageView;


    public interface OnResultListener {
        void onResult(int requestCode);
    }

    private SignSuccessAdDialog.OnResultListener resultListener;

    /**
     * args should carry the gold amount under MilitaryConfig.IntentKeys.GOLD, since that key fills
     * the reward label.
     */
    public static SignSuccessAdDialog newInstance(Bundle args) {
        SignSuccessAdDialog fragment = new SignSuccessAdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadRewardVideoAd2() {
        // Stops when the fragment is detached or its activity is finishing, because the loader
        // below is created from getActivity().
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The code id is read from SharedPreferences under signAdId, with a built-in fallback when
        // nothing was stored.
        String ad_id = SPUtils.getInstance().getString(PreferenceKeys.signAdId, "YOUR_REWARD_AD_CODE_ID");
        // Requests a portrait rewarded video sized to the full app screen, tagged with the current
        // user id, with reward name 金币 and amount 3.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ad_id)
                .setSupportDeepLink(true)
                .setRewardName("金币")
                .setRewardAmount(3)  //奖励的数量
                .setExpressViewAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())//期望模板广告view的size,单位dp
                .setUserID(UserDataStore.getInstance().getUid())
                .setOrientation(1) //竖屏
                .build();
        final TTAdManager ttAdManager = AdManagerHolder.get();
        // A null manager ends the load silently, with no toast or log.
        if (ttAdManager == null) return;
        TTAdNative ttAdNative = ttAdManager.createAdNative(getActivity());
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load only toasts and logs; the popup is already gone, so nothing offers
                // a retry.
                ToastUtils.showShort("加载失败");
                LogUtils.i("id:" + adSlot.getCodeId() + " onError->" + code + " " + message);
            }

            @Override
            public void onRewardVideoCached() {
                LogUtils.i("onRewardVideoAdLoad", "onRewardVideoCached->");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.i("onRewardVideoAdLoad->" + ad);
                // Raises the static MilitaryConfig.enabled flag, then plays on the top activity,
                // since this fragment was dismissed before the load finished.
                if (ad != null) {
                    //不需要设置资源加载监听，直接展示就可以了
                    MilitaryConfig.enabled = true;
                    ad.showRewardVideoAd(ActivityUtils.getTopActivity());
                    // Every playback callback only logs; onRewardVerify's result is written to the
                    // log and nothing else.
                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogUtils.i("onRewardVideoAdLoad", "onAdShow()->");
                        }


                        @Override
                        public void onAdVideoBarClick() {
                            LogUtils.i("onRewardVideoAdLoad", "onAdVideoBarClick()->");
                        }

                        @Override
                        public void onAdClose() {
                            LogUtils.i("onRewardVideoAdLoad", "onAdClose()->");
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtils.i("onRewardVideoAdLoad", "onVideoComplete()->");
                        }

                        @Override
                        public void onVideoError() {
                            LogUtils.i("onRewardVideoAdLoad", "onVideoError()->");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                                   String rewardName, int error, String message) {
                            LogUtils.i("onRewardVideoAdLoad",
                                    "onRewardVerify()->" + rewardVerify + " " + rewardAmount + " " + rewardName);
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtils.i("onRewardVideoAdLoad", "onSkippedVideo()->");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initArguments(@org.jetbrains.annotations.NotNull Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // Without a bundle rewardValue stays null.
        if (savedInstanceState != null) {
            rewardValue = savedInstanceState.getString(MilitaryConfig.IntentKeys.GOLD);
        }
    }

    @Override
    protected void initViews() {
        closeButton = getContentView().findViewById(R.id.confirmSignin);
        rewardTextView = getContentView().findViewById(R.id.tvRewardValue);
        closeImageView = getContentView().findViewById(R.id.close);
        // Prefixes the amount with a plus sign, so "5" shows as "+5".
        rewardTextView.setText("+" + rewardValue);
    }

    public void setResultListener(SignSuccessAdDialog.OnResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected void initListeners() {
        // Debounced so rapid taps cannot dismiss twice or start several ad loads.
        closeButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // Dismissing first means the video opens over the host screen, not over this
                // popup.
                dismiss();
                loadRewardVideoAd2();
            }
        });
        // The close icon dismisses without loading any ad.
        closeImageView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_sign_success_ad;
    }
}
