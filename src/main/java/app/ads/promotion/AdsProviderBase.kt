/*
 * Loads and shows interstitial ads for TripleQualityAdLoader subclasses, which supply the unit
 * ids. load checks the app's canShowAds gate, sets isLoading and tries the high-quality unit. When
 * that id is empty, it calls loadCommonQuality directly; otherwise a TripleQualityFailCallback
 * receives any failure. requestAd issues the interstitial request, and AdLoadCallback stores the
 * result in loadedAd and clears isLoading. show uses loadedAd, and AdShowCallback nulls it on
 * dismissal, so isReady stays false until another load succeeds.
 */
package app.ads.promotion

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.ads.listener.AdLoadListener
import app.ads.listener.AdsApplication
import app.ads2.TripleQualityAdLoader
import app.ads2.TripleQualityFailCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

abstract class AdsProviderBase : TripleQualityAdLoader() {

    /**
     * Shared state: set by AdLoadCallback, read by isReady and show, and cleared by clear and by
     * AdShowCallback.
     */
    var loadedAd: InterstitialAd? = null

    override fun isReady(): Boolean {
        return null != loadedAd
    }

    override fun clear() {
        isLoading = false
        loadedAd = null
    }

    override fun show(activity: Activity, scenario: String, showCallback: AdsHelper.ShowCallback?): Boolean {
        val application = activity.application
        // Only applications implementing AdsApplication can refuse here; any other application
        // passes straight through.
        if (application is AdsApplication && !application.canShowAds()) {
            return false
        }
        // With nothing loaded, the call reports false and no ad is shown.
        val ad = loadedAd ?: return false
        ad.show(activity)
        // Links dismissal back to this provider, so loadedAd is cleared once the ad closes.
        ad.setFullScreenContentCallback(AdShowCallback(showCallback, this))
        return true
    }

    override fun load(context: Context, pos: Int, loadCallback: AdsHelper.LoadCallback?) {
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            // Same gate as in show; when it refuses, nothing starts and isLoading keeps its
            // previous value.
            if (applicationContext is AdsApplication && !applicationContext.canShowAds()) {
                return
            }
        }
        // Set before either branch; onAdLoaded or clear resets it.
        isLoading = true
        getHighAdUnitId(context, pos).let { adUnitId ->
            // Without a high-quality unit id, fall back to the common-quality load
            if (TextUtils.isEmpty(adUnitId)) {
                initAppIfNeeded(context)
                loadCommonQuality(context, pos, loadCallback)
            } else {
                // On failure, onAdFailedToLoad passes the error text to the
                // TripleQualityFailCallback, which holds this provider, pos and the callback.
                requestAd(
                    context, adUnitId, loadCallback,
                    TripleQualityFailCallback(this, context, pos, loadCallback)
                )
            }
        }
    }

    /**
     * Starts an asynchronous InterstitialAd.load; results arrive only through AdLoadCallback,
     * never as a return value.
     */
    override fun requestAd(
        context: Context,
        adUnitId: String,
        onLoaded: AdLoadListener<Unit>?,
        onFailure: (String) -> Unit
    ) {
        AdRequest.Builder().apply {
            // Request non-personalized ads
            Bundle().apply {
                putString("npa", "1")
            }.run {
                addNetworkExtrasBundle(this)
            }
            // build() runs inside the builder's apply, so the request includes the extras bundle
            // added just above.
            InterstitialAd.load(
                context, adUnitId, build(),
                AdLoadCallback(
                    onFailure,
                    this@AdsProviderBase,
                    onLoaded
                )
            )
        }
    }

    /**
     * Failure goes to onFailure as the error's string form; success stores the ad on the provider.
     */
    class AdLoadCallback(
        private val onFailure: (String) -> Unit,
        private val provider: AdsProviderBase,
        private val onLoaded: AdLoadListener<Unit>?
    ) : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            onFailure(loadAdError.toString())
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            (ad as InterstitialAd).also {
                provider.apply {
                    loadedAd = it
                    isLoading = false
                }
                // onLoaded is notified only after loadedAd is set, so isReady already returns true
                // inside onSuccess.
                onLoaded?.onSuccess(Unit)
            }
        }
    }

    /**
     * Gives an empty string when the application does not implement AdsApplication; an empty
     * high-quality id makes load use common quality.
     */
    fun getAdsKey(context: Context, source: Int, type: Int): String {
        var key = ""
        if (context.applicationContext is Application) {
            val application = context.applicationContext as Application
            if (application is AdsApplication) {
                key = application.getAdsKey(source, type)
            }
        }
        return key
    }
}
