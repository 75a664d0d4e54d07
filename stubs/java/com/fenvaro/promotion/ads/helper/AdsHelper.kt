// Stand-in for the vendor's ad helper (com.fenvaro.promotion ads library, not to be had here).
// An ad service is not rebuilt: this one has no ad modules, loads nothing and shows nothing, so
// every caller takes its "no ad" branch.
package com.fenvaro.promotion.ads.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import adcore.AdModule
import ads.AdCallback
import ads.StartAdLoadCallback

class AdsHelper private constructor(val application: Application) {

    /** No ad module is ever registered, so no ad unit is ever loaded or ready. */
    @JvmField
    val adModules: ArrayList<AdModule> = ArrayList()

    /** Ads stay on (nothing was bought); there is just never one to show. */
    fun isAdFree(): Boolean = false

    fun loadAds() {}

    /** Native-ad sources: none. */
    @JvmField
    val adSources: List<Any> = emptyList()

    /** A native-ad request: with no source nothing loads, and the callback hears that it failed. */
    fun loadAds(context: Context, sources: ListIterator<Any>, code: Int, count: Int, placement: String, flags: Int, callback: StartAdLoadCallback) {
        callback.onAdFailed()
    }

    /** Draws a native ad into a row; there is none to draw. */
    fun showNativeAd(sources: ListIterator<Any>, ad: Any, container: ViewGroup) {}

    /** No interstitial is ever ready: answers false, so the caller goes on at once. */
    fun showInterstitialAd(activity: Activity, placement: String, listener: AdListener): Boolean = false

    fun showBannerAd(context: Context, container: FrameLayout) {}

    /** A native ad for a slot: with no source nothing loads, and the callback hears that it failed. */
    fun loadAd(activity: Activity, sources: ListIterator<Any>, container: FrameLayout, placement: Int, name: String, count: Int, flags: Int, callback: ads.AdLoadCallback) {
        callback.onAdFailed("no ad")
    }

    fun destroyAd(container: FrameLayout) {}

    fun destroyBannerAd(container: FrameLayout) {}

    /** Nothing is ready, so the callback hears at once that no ad was shown. */
    fun showAd(activity: Activity, callback: AdCallback) {
        callback.onAdFailed("no ad")
    }

    fun release() {}

    /** A native ad would be shown in the container; there is none, so it stays empty. */
    fun showAd(activity: Activity, container: ViewGroup) {}

    fun releaseAd(container: ViewGroup) {}

    /** The preloaded native ad of the exit dialog: none is ever loaded. */
    @JvmField
    var exitNativeLayout: FrameLayout? = null

    /** The rewarded-ad sources, tried in order: one, which never has an ad. */
    @JvmField
    val rewardedAds: ArrayList<Any> = arrayListOf("none")

    /** Every source is tried and none has an ad, so the listener hears that none was loaded. */
    fun loadRewardedAd(context: Context, sources: ListIterator<Any>, placement: Int, listener: RewardListener) {
        while (sources.hasNext()) sources.next()
        listener.onRewardFailed("no ad")
    }

    interface RewardListener {
        fun onRewarded()
        fun onRewardFailed(message: String)
    }

    /** The listener types of the ad library's interstitial, native and rewarded sources (`app/ads2`), known
     * only by their release-build names; no ad ever calls them. */
    /** The ad library's interstitial load and show listeners (`app/ads/promotion`); no ad ever calls them. */
    interface LoadCallback : app.ads.listener.AdLoadListener<Unit>

    interface ShowCallback : app.ads.listener.AdShowListener

    interface e
    interface f
    interface g
    interface i
    interface k

    companion object {
        private var instance: AdsHelper? = null

        @JvmStatic
        fun getInstance(application: Application): AdsHelper =
            instance ?: AdsHelper(application).also { instance = it }

        @JvmStatic
        fun from(application: Application): AdsHelper = getInstance(application)

        @JvmStatic
        fun loadAd(helper: AdsHelper, activity: Activity) {}
    }
}
