/*
 * Renders TTNativeExpressAd views into news list rows of view type 2. convert picks the ad for a
 * row in this order: the ad already bound at that layout position, then one taken from the
 * loader's cache, then a fresh asynchronous load; each source hands its ad to bindExpressAd.
 * bindExpressAd records the ad per position, attaches a dislike dialog through setupDislike and
 * adds the ad's view to the container. setActivity must be called with a non-null activity before
 * convert runs, because mActivity is lateinit and is passed to the loader.
 */
package com.app.micaihu.news.adapter2

import android.app.Activity
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.app.micaihu.R
import com.app.micaihu.sdk.ad.AdManager
import com.app.micaihu.sdk.ad.DislikeDialog
import com.app.micaihu.sdk.ad.ExpressAdLoader
import com.app.micaihu.bean.news.NewsEntity
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ToutiaoExpressAdAdapter : BaseItemProvider<NewsEntity>() {

    /**
     * Reading this before setActivity has stored a non-null activity throws
     * UninitializedPropertyAccessException, so the first convert call depends on setActivity.
     */
    private lateinit var mActivity: Activity

    /**
     * Maps layout position to the ad last bound there, so a row that is bound again gets the same
     * ad back instead of consuming another one.
     */
    private val ttNativeExpressAdSparseArray = SparseArray<TTNativeExpressAd>()

    private var flushToutiao = false

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_toutiao_express_ad

    /**
     * A null argument is ignored and keeps any activity set earlier.
     */
    fun setActivity(activity: Activity?) {
        if (activity != null) {
            this.mActivity = activity
        }
    }

    /**
     * Chooses an ad for this row and binds it; an entity without nativeAd leaves the container
     * empty but visible.
     */
    override fun convert(helper: BaseViewHolder, item: NewsEntity) {
        val frameLayoutAdContainer = helper.getView<FrameLayout>(R.id.view_express)
        val itemDivider = helper.getView<View>(R.id.item_divider)
        if (frameLayoutAdContainer == null) {
            return
        }
        itemDivider.visibility = View.VISIBLE
        frameLayoutAdContainer.visibility = View.VISIBLE
        // Recycled holders may still hold an earlier ad view or be hidden by a dislike, so the
        // container is shown and cleared before binding.
        frameLayoutAdContainer.removeAllViews()

        val nativeAd = item.nativeAd
        if (nativeAd != null) {
            var loaderAd: ExpressAdLoader? = AdManager.getInstance().getLoader(nativeAd.adId)
            if (loaderAd == null) {
                // The new loader is not assigned to loaderAd, so on this pass the cached count
                // reads as 0 and the load branch runs.
                AdManager.getInstance().createLoader(mActivity, nativeAd)
            }
            var adType = 0
            // The cached count picks the path: with 2 ready ads one is taken at once, with 0 a new
            // load starts.
            adType = loaderAd?.getCachedCount() ?: adType
            // Captured now so that the asynchronous callback below stores its ad under the
            // position the request was made for.
            val position = helper.getLayoutPosition()

            // 优先复用该位置已缓存的广告
            if (!flushToutiao) {
                val ttNativeExpressAd = ttNativeExpressAdSparseArray.get(position)
                ttNativeExpressAd?.let {
                    bindExpressAd(frameLayoutAdContainer, position, item, ttNativeExpressAd)
                    return
                }
            }
            if (adType > 0) {
                // takeAd may still return null, in which case the row stays empty.
                val nativeToutiaoAd = loaderAd!!.takeAd(mActivity)
                nativeToutiaoAd?.let { bindExpressAd(frameLayoutAdContainer, position, item, nativeToutiaoAd) }
            } else {
                if (!TextUtils.isEmpty("")) {
                    loaderAd = AdManager.getInstance().getLoader("")
                    loaderAd?.let {
                        val nativeToutiaoAd = it.takeAd(mActivity)
                        nativeToutiaoAd?.let {
                            bindExpressAd(frameLayoutAdContainer, position, item, nativeToutiaoAd)
                            return
                        }
                    }
                }
                // Looked up again because loaderAd is still null when no loader existed at the
                // start of convert.
                loaderAd = AdManager.getInstance().getLoader(nativeAd.adId)
                loaderAd?.let {
                    it.loadAd(mActivity,nativeAd.adId,object : ExpressAdLoader.NativeAdLoadListener{
                        // Only a successful, non-null result is bound; a failed load leaves the
                        // row empty.
                        override fun onNativeAdLoad(nativeToutiaoAd: TTNativeExpressAd?, isSuccess: Boolean) {
                            if (nativeToutiaoAd !=null && isSuccess){
                                bindExpressAd(frameLayoutAdContainer, position, item, nativeToutiaoAd)
                            }
                        }
                    })
                }
            }
        }
    }


    /**
     * A null item or ad binds nothing; the view is added only when it has no parent, because
     * Android rejects adding a view that belongs to another parent.
     */
    private fun bindExpressAd(
        frameLayoutAdContainer: FrameLayout,
        position: Int,
        item: NewsEntity?,
        ttNativeExpressAd: TTNativeExpressAd?
    ) {
        if (item == null || ttNativeExpressAd == null) {
            return
        }
        // Recorded before the view is attached, so later binds of this position reuse this ad.
        ttNativeExpressAdSparseArray.put(position, ttNativeExpressAd)
        setupDislike(frameLayoutAdContainer, ttNativeExpressAd, position)
        val mAdView = ttNativeExpressAd.expressAdView
        if (mAdView != null && mAdView.parent == null) {
            frameLayoutAdContainer.addView(mAdView)
        }
    }


    /**
     * No dialog is attached when the ad has no dislike info or its filter words are null or empty.
     */
    private fun setupDislike(
        frameLayoutAdContainer: FrameLayout,
        nativeExpressAd: TTNativeExpressAd,
        position: Int
    ) {
        val dislikeInfo = nativeExpressAd.dislikeInfo ?: return
        val filterWords = dislikeInfo.filterWords
        if (filterWords == null || filterWords.isEmpty()) {
            return
        }
        // Built with the provider's context rather than mActivity.
        val dislikeDialog = DislikeDialog(context, filterWords)
        dislikeDialog.setDislikeListener(
            DislikeItemClickListener(position,frameLayoutAdContainer)
        )
        dislikeDialog.setCancelable(true)
        dislikeDialog.setCanceledOnTouchOutside(true)
        nativeExpressAd.setDislikeDialog(dislikeDialog)
    }

    /**
     * Picking a filter word only hides the container; the entity stays in the list, the position
     * keeps its SparseArray entry, and the next convert shows the container again.
     */
    class DislikeItemClickListener(val position:Int, val container: FrameLayout) :
        DislikeDialog.DislikeDialogListener {
        override fun onItemClick(filterWord: FilterWord) {
            com.blankj.utilcode.util.LogUtils.i("toutiao filterWord", filterWord!!.name, "del position->${position}")
            container.visibility = View.GONE
        }

    }

}
