/*
 * Fills a list row's container with a TTNativeExpressAd obtained through AdManager. loadData
 * clears the container and tries the loader registered for the entity's ad id. A cached ad is
 * inserted at once; otherwise a load is requested and the ad is inserted from its callback.
 * fillToutiaoView attaches a dislike dialog that hides the container when a reason is picked, then
 * adds the ad view.
 */
package com.app.micaihu.bean.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.app.micaihu.R;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.sdk.ad.AdManager;
import com.app.micaihu.sdk.ad.DislikeDialog;
import com.app.micaihu.sdk.ad.ExpressAdLoader;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class ViewToutiaoAd implements View.OnClickListener {


    public FrameLayout view_express;

    public ViewToutiaoAd(View view) {
        initView(view);
    }


    public void initView(View view) {
        view_express = view.findViewById(R.id.view_express);
        view.setTag(this);
    }


    public void loadData(Context context, NewsEntity newsEntity, boolean isNative) {
        final NativeAd item = newsEntity.getNativeAd();
        // With no native ad, or with isNative false, the container is left unchanged, including
        // any ad view from an earlier bind.
        if (item == null) {
            return;
        }
        if (!isNative)
            return;
        view_express.setVisibility(View.VISIBLE);
        // Cleared on each bind so a recycled row drops its previous ad before a new one is added.
        view_express.removeAllViews();
        ExpressAdLoader loader = AdManager.getInstance().getLoader(item.getAdId());
        // count stays 0 when no loader exists, so the takeAd branch below only runs with a
        // non-null loader. When the lookup fails, a loader is created but not used directly in
        // this call.
        int count = 0;
        if (loader == null) {
            AdManager.getInstance().createLoader(context, item);
        } else {
            count = loader.getCachedCount();
        }
        if (count > 0) {
            TTNativeExpressAd ad = loader.takeAd(context);
            if (ad != null) {
                fillToutiaoView(newsEntity, ad);
            }
        } else {
            if (!TextUtils.isEmpty("")) {
                loader = AdManager.getInstance().getLoader("");
                if (loader != null) {
                    TTNativeExpressAd ad = loader.takeAd(context);
                    if (ad != null) {
                        fillToutiaoView(newsEntity, ad);
                        return;
                    }
                }
            }

            // Looked up again because the local may still be null at this point.
            loader = AdManager.getInstance().getLoader(item.getAdId());
            if (loader != null) {
                loader.loadAd(context, item.getAdId(), new ExpressAdLoader.NativeAdLoadListener() {
                    @Override
                    public void onNativeAdLoad(TTNativeExpressAd ad, boolean isLoad) {
                        // A null or failed result is ignored, which leaves the container empty.
                        if (ad == null || !isLoad) {
                            return;
                        }
                        fillToutiaoView(newsEntity, ad);
                    }
                });
            }
        }
    }

    private void delDialogView(NewsEntity entity, final TTNativeExpressAd ad) {
        if (ad.getDislikeInfo() == null) {
            return;
        }
        List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
        // Without filter words, no dialog is attached.
        if (words == null || words.isEmpty()) {
            return;
        }
        DislikeDialog mDislikeDialog = new DislikeDialog(view_express.getContext(), words);
        mDislikeDialog.setDislikeListener(new DislikeDialog.DislikeDialogListener() {
            @Override
            public void onItemClick(FilterWord filterword) {
                view_express.setVisibility(View.GONE);
            }
        });
        mDislikeDialog.setCancelable(true);
        mDislikeDialog.setCanceledOnTouchOutside(true);
        ad.setDislikeDialog(mDislikeDialog);
    }

    private void fillToutiaoView(NewsEntity entity, TTNativeExpressAd ttNativeExpressAd) {
        if (entity == null || ttNativeExpressAd == null) {
            return;
        }
        delDialogView(entity, ttNativeExpressAd);
        View express = ttNativeExpressAd.getExpressAdView();
        if (express != null) {
            // A view that already has a parent is not added, because Android throws when a child
            // that has a parent is added again.
            if (express.getParent() == null) {
                view_express.addView(express);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
