// Stand-in for the vendor ad library's interstitial source that tries three ad units in turn (high,
// common, low quality), the base of `app.ads.promotion.AdsProviderBase`. Ads are not rebuilt: a unit
// with no key is skipped, and each request that fails moves on to the next unit until none is left.
package app.ads2

import android.app.Activity
import android.content.Context
import app.ads.listener.AdLoadListener
import com.fenvaro.promotion.ads.helper.AdsHelper

abstract class TripleQualityAdLoader : Clearable {
    var isLoading = false

    abstract fun isReady(): Boolean

    abstract fun show(activity: Activity, scenario: String, showCallback: AdsHelper.ShowCallback?): Boolean

    abstract fun load(context: Context, pos: Int, loadCallback: AdsHelper.LoadCallback?)

    abstract fun requestAd(context: Context, adUnitId: String, onLoaded: AdLoadListener<Unit>?, onFailure: (String) -> Unit)

    abstract fun getHighAdUnitId(context: Context, pos: Int): String

    abstract fun getCommonAdUnitId(context: Context, pos: Int): String

    abstract fun getLowAdUnitId(context: Context, pos: Int): String

    abstract fun getTag(): String

    /** There is no ad SDK to start. */
    fun initAppIfNeeded(context: Context) {}

    fun loadCommonQuality(context: Context, pos: Int, loadCallback: AdsHelper.LoadCallback?) {
        request(context, getCommonAdUnitId(context, pos), loadCallback) {
            request(context, getLowAdUnitId(context, pos), loadCallback) { isLoading = false }
        }
    }

    private fun request(context: Context, adUnitId: String, loadCallback: AdsHelper.LoadCallback?, next: () -> Unit) {
        if (adUnitId.isEmpty()) next() else requestAd(context, adUnitId, loadCallback) { next() }
    }
}
