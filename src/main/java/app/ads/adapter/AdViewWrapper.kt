package app.ads.adapter

import app.ads.result.AdResult
import w8.g_2

/**
 * destroy() forwards to the wrapped view, and getAd() returns that same view object.
 */
class AdViewWrapper(val adView: g_2) : AdResult() {

    override fun destroy() {
        adView.a()
    }

    override fun getAd(): Any {
        return adView
    }
}
