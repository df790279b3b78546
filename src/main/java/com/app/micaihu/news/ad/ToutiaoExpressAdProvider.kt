/*
 * Renders news-list items as ByteDance template express ads inside a FrameLayout. convert looks up
 * the AdManager loader for the item's native ad. It reuses the ad already stored for the same
 * adapter position, or else takes a cached ad from the loader or asks the loader to load one
 * asynchronously. bindExpressAd stores the ad per position, installs a dislike dialog that hides
 * the slot, and attaches the ad's view. setActivity must run before any item with an ad is
 * converted, because the loaders are created and called with that activity.
 */
package com.app.micaihu.news.ad

import android.app.Activity
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.app.micaihu.R
import com.app.micaihu.bean.news.NewsEntity
import com.app.micaihu.sdk.ad.AdManager
import com.app.micaihu.sdk.ad.DislikeDialog
import com.app.micaihu.sdk.ad.ExpressAdLoader
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.DislikeInfo
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 头条模板广告视窗
 */
class ToutiaoExpressAdProvider : BaseItemProvider<NewsEntity>() {

    /**
     * While this is false, convert reuses the ad stored for a position instead of taking a new
     * one.
     */
    private var reloadAds = false
    /**
     * Ads keyed by adapter layout position and filled by bindExpressAd, so a rebound position
     * shows the same ad.
     */
    private val expressAds: SparseArray<TTNativeExpressAd>
    private lateinit var mActivity: Activity
    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.item_toutiao_express_ad


    // 构造方法先调用
    init {
        this.expressAds = SparseArray()
    }


    private fun setupDislike(layout: FrameLayout, ad: TTNativeExpressAd, position:Int) {
        // Returns without installing a dialog when there is no dislike info or no filter words to
        // offer.
        if (ad.dislikeInfo == null) return


        val dislikeInfo: DislikeInfo = ad.dislikeInfo
        val dislikeInfoFilterWords = dislikeInfo.filterWords
        if (dislikeInfoFilterWords == null || dislikeInfoFilterWords.isEmpty()) {
            return
        }

        val dislikeDialog = DislikeDialog(context, dislikeInfoFilterWords)
        dislikeDialog.setDislikeListener(object : DislikeDialog.DislikeDialogListener {
            override fun onItemClick(filterWord: FilterWord) {
                LogUtils.i("toutiao filterWord", filterWord.name, "del position->$position")
                // Choosing a filter word hides the whole slot, and convert makes it visible again
                // on the next bind.
                layout.setVisibility(View.GONE)
            }
        })
        dislikeDialog.setCancelable(true)
        dislikeDialog.setCanceledOnTouchOutside(true)
        ad.setDislikeDialog(dislikeDialog)
    }

    private fun bindExpressAd(
        layout: FrameLayout,
        position: Int,
        entity: NewsEntity?,
        ad: TTNativeExpressAd?
    ) {
        if (entity == null || ad == null) return

        expressAds.put(position, ad)
        setupDislike(layout, ad, position)


        val adView = ad.expressAdView
        // The parent check avoids adding a view that is still attached elsewhere, which addView
        // rejects. removeAllViews in convert first detaches it from this layout.
        if (adView != null && adView.parent == null) {
            layout.addView(adView)
        }
    }

    override fun convert(helper: BaseViewHolder, item: NewsEntity) {
        val layout: FrameLayout? = helper.getView(R.id.view_express)
        val divider = helper.getView<View>(R.id.item_divider)

        if (layout == null){
            return
        }
        // Visibility is reset because a dislike may have hidden the views of this recycled holder.
        divider.visibility = View.VISIBLE
        layout.visibility = View.VISIBLE
        layout.removeAllViews()
        val ad = item.nativeAd
        if (ad != null){

            var count = 0
            // When no loader exists, one is created, but loader stays null and count stays 0. This
            // pass then falls through to the later lookup, which can find the new loader.
            var loader = AdManager.getInstance().getLoader(ad.adId)
            if(loader == null) {
                val mAdManager: AdManager = AdManager.getInstance()
                mAdManager.createLoader(mActivity, ad)
            }else {
                count = loader.getCachedCount()
            }


            val position = helper.layoutPosition
            if(!reloadAds) {
                val bindAd = expressAds.get(position)
                if (bindAd != null) {
                    bindExpressAd(layout, position, item, bindAd)
                    return
                }
            }

            // count is positive only when a loader was found, so the non-null assertion holds.
            if(count>0){
                val nextAd = loader!!.takeAd(mActivity)
                if (nextAd != null){
                    bindExpressAd(layout, position, item, nextAd)
                }
            }else{
                val adId = ""
                if(!TextUtils.isEmpty(adId)){
                    loader = AdManager.getInstance().getLoader(adId)
                    if(loader != null) {
                        val nextAd = loader.takeAd(mActivity)
                        if(nextAd != null){
                            bindExpressAd(layout, position, item, nextAd)
                            return
                        }
                    }
                }
                //缓存空载则创建新的模板
                loader = AdManager.getInstance().getLoader(ad.adId)
                // The callback binds later into the captured layout and position, and only when an
                // ad arrives and mImages is true.
                if (loader != null) loader.loadAd(mActivity, ad.adId, object :
                    ExpressAdLoader.NativeAdLoadListener {
                    override fun onNativeAdLoad(ad: TTNativeExpressAd?, mImages: Boolean) {
                        if (ad != null && mImages) {
                            bindExpressAd(layout, position, item, ad)
                        }
                    }
                })
            }

        }



    }

    /**
     * A null activity is ignored, so any earlier activity is kept.
     */
    fun setActivity(activity: Activity?){
        if( activity != null){
            this.mActivity = activity
        }
    }

}
