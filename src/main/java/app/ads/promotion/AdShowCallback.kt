/*
 * Relays full-screen show events to an optional helper callback, and on dismissal clears the
 * owning provider's loadedAd, so that provider's isReady turns false afterwards.
 */
package app.ads.promotion

import app.ads.listener.AdShowListener
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.google.android.gms.ads.FullScreenContentCallback

class AdShowCallback(showCallback: AdsHelper.ShowCallback?, val provider: AdsProviderBase) : FullScreenContentCallback() {

    private val helperCallback: AdShowListener? = showCallback

    // The shown ad is gone, so the provider drops it
    override fun onAdDismissedFullScreenContent() {
        provider.loadedAd = null
        helperCallback?.onAdClosed()
    }

    override fun onAdShowedFullScreenContent() {
        helperCallback?.onAdShowed()
    }
}
