// Stand-in for the ad library's interstitial listener; with no ads it is never called.
package com.fenvaro.promotion.ads.helper

abstract class AdListener {
    abstract fun onAdDismissed()
    abstract fun onAdShown()
}
