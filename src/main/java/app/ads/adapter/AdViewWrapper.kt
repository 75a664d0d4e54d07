/*
 * Adapts a BaseAdView to AdResult: destroy is forwarded, and getAd hands back the view itself.
 */
package app.ads.adapter

import app.ads.AdResult
import com.google.android.gms.ads.BaseAdView

class AdViewWrapper(val adView: BaseAdView) : AdResult() {

    override fun destroy() {
        adView.destroy()
    }

    override fun getAd(): Any {
        return adView
    }
}
